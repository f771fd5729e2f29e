/*
 * A Parcelable.Creator whose kind field selects what it builds. Kind 1 is a CheckableSavedState,
 * kind 3 a TypedListBundle and kind 25 a ParcelableFloats read field by field. newArray
 * additionally knows kind 13, while createFromParcel throws for every kind other than 1, 3 and 25.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.lang.reflect.Array;

/**
 * Stands in for R8's merged Parcelable.Creator of several library parcelables; kind picks which
 * one it reads. The ML Kit barcode result (13) has no reader here.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 1:
                CheckableSavedState state = new CheckableSavedState(parcel);
                // The checked byte is read after the constructor has done its own reads, so the
                // two must stay in this order; byte 1 means true and any other byte, including 0,
                // means false.
                state.checked = parcel.readByte() == 1;
                return state;
            case 3:
                return new TypedListBundle(parcel);
            case 25:
                return readFloats(parcel);
            default:
                throw new UnsupportedOperationException("No reader for parcelable kind " + kind);
        }
    }

    private static ParcelableFloats readFloats(Parcel parcel) {
        // Reads the object header and returns the absolute position where this object's fields
        // end.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        float[] values = null;
        int amount = 0;
        boolean resolving = false;
        // Fields may arrive in any order; a field that never appears keeps its default of a null
        // array, 0 or false.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    values = SafeParcelReader.createFloatArray(parcel, header);
                    break;
                case 2:
                    amount = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    resolving = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Skipping unknown ids lets a writer add fields without breaking this reader.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws unless the cursor ends exactly at end, so a size that disagrees with the data
        // read is caught.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableFloats(values, amount, resolving);
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 1:
                return new CheckableSavedState[size];
            case 3:
                return new TypedListBundle[size];
            case 13:
                return new ParcelableResult[size];
            case 25:
                return new ParcelableFloats[size];
            default:
                // Kinds without a typed array still get an Object[] of the requested length.
                return (Object[]) Array.newInstance(Object.class, size);
        }
    }
}
