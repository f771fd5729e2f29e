/*
 * Holds a latitude and longitude pair and writes them in the safe-parcel layout, each double under
 * its own field id.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class PointParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PointParcelable> CREATOR = new SafeParcelCreator(2);
    public double latitude;
    public double longitude;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned by beginObject is what finishObject needs to fill in the object's
        // length. All field writes must sit between the two calls.
        int start = ParcelWriter.beginObject(parcel, 20293);
        double latitude = this.latitude;
        // Field ids 2 and 3 each carry an 8-byte payload, the size of one double. A reader matches
        // fields by these ids.
        ParcelWriter.writeHeader(parcel, 2, 8);
        parcel.writeDouble(latitude);
        double longitude = this.longitude;
        ParcelWriter.writeHeader(parcel, 3, 8);
        parcel.writeDouble(longitude);
        ParcelWriter.finishObject(parcel, start);
    }
}
