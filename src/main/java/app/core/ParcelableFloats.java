/*
 * A SafeParcelable holder for a float array, an int amount and a boolean flag. writeToParcel
 * writes them as numbered fields inside an object header.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ParcelableFloats extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableFloats> CREATOR = new ParcelCreator(25);
    public final int amount;
    public final float[] arrayOfFloat;
    public final boolean mResolving;

    /**
     * The array is stored as given, not copied.
     */
    public ParcelableFloats(float[] values, int amount, boolean resolving) {
        this.arrayOfFloat = values;
        this.amount = amount;
        this.mResolving = resolving;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Opens the object header. finishHeader at the end closes it once all fields are written.
        int header = ParcelWriter.beginHeader(parcel, 20293);
        float[] values = this.arrayOfFloat;
        // A null array writes no field 1 at all, rather than an empty one.
        if (values != null) {
            int fieldHeader = ParcelWriter.beginHeader(parcel, 1);
            parcel.writeFloatArray(values);
            ParcelWriter.finishHeader(parcel, fieldHeader);
        }
        // Field 2 gets a fixed-size header, followed by the int.
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.amount);
        ParcelWriter.writeHeader(parcel, 3, 4);
        // The boolean travels as the int 1 or 0 under field 3.
        parcel.writeInt(this.mResolving ? 1 : 0);
        ParcelWriter.finishHeader(parcel, header);
    }
}
