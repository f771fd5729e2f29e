/*
 * Holds a size, a rectangle, a visibility flag and a label, and writes them to a Parcel in the
 * safe-parcel field format.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ParcelableState extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableState> CREATOR = new SafeParcelCreator(9);
    public int width;
    public int height;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public boolean visible;
    public String label;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field ids 2 to 9 are written in order, each int with a 4-byte field header, and the
        // boolean is written as int 1 or 0. endHeader closes the block opened here using the value
        // returned by beginHeader. Changing an id or the order changes the parcel layout.
        int header = ParcelWriter.beginHeader(parcel, 20293);
        int value = this.width;
        ParcelWriter.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(value);
        value = this.height;
        ParcelWriter.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(value);
        value = this.left;
        ParcelWriter.writeFieldHeader(parcel, 4, 4);
        parcel.writeInt(value);
        value = this.top;
        ParcelWriter.writeFieldHeader(parcel, 5, 4);
        parcel.writeInt(value);
        value = this.right;
        ParcelWriter.writeFieldHeader(parcel, 6, 4);
        parcel.writeInt(value);
        value = this.bottom;
        ParcelWriter.writeFieldHeader(parcel, 7, 4);
        parcel.writeInt(value);
        value = this.visible ? 1 : 0;
        ParcelWriter.writeFieldHeader(parcel, 8, 4);
        parcel.writeInt(value);
        ParcelWriter.writeString(parcel, 9, this.label);
        ParcelWriter.endHeader(parcel, header);
    }
}
