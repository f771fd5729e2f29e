/*
 * Reads one object in the SafeParcelable format from a Parcel. validateObjectHeader yields the end
 * offset, then each field header is read and dispatched on its id and the creator's kind until the
 * position reaches that end. Fields the kind does not know are skipped, so data with extra fields
 * still reads. Both result objects are created on every call, but only the one matching kind is
 * returned.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Stands in for the merged SafeParcelable creators of ML Kit's shaded parcelables; kind 2 reads a
 * PointParcelable, kind 9 a ParcelableState.
 */
public final class SafeParcelCreator implements Parcelable.Creator {
    public final int kind;

    public SafeParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Throws if the parcel does not begin with a valid object header; end is the absolute
        // position where this object's fields stop.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        PointParcelable point = new PointParcelable();
        ParcelableState state = new ParcelableState();
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int id = SafeParcelReader.getFieldId(header);
            if (kind == 2 && id == 2) {
                point.latitude = SafeParcelReader.readDouble(parcel, header);
            } else if (kind == 2 && id == 3) {
                point.longitude = SafeParcelReader.readDouble(parcel, header);
            } else if (kind == 9 && id >= 2 && id <= 8) {
                int value = SafeParcelReader.readInt(parcel, header);
                switch (id) {
                    case 2: state.width = value; break;
                    case 3: state.height = value; break;
                    case 4: state.left = value; break;
                    case 5: state.top = value; break;
                    case 6: state.right = value; break;
                    case 7: state.bottom = value; break;
                    default: state.visible = value != 0;
                }
            } else if (kind == 9 && id == 9) {
                state.label = SafeParcelReader.createString(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws unless the reads stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Every kind other than 2 returns the state, so a kind besides 2 or 9 gets back a state
        // whose fields were all skipped.
        return kind == 2 ? point : state;
    }

    @Override
    public Object[] newArray(int size) {
        // Follows the same kind rule as createFromParcel.
        return kind == 2 ? new PointParcelable[size] : new ParcelableState[size];
    }
}
