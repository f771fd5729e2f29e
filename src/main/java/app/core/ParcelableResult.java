/*
 * Immutable parcelable value holding a result's version, value, title, byte data, points, count
 * and several detail objects. It writes them in the safe-parcel format, where writeToParcel tags
 * each field with an id from 1 to 15 inside one object header. CREATOR is the Parcelable entry
 * point used for reading instances back.
 */
package app.core;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ParcelableResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableResult> CREATOR = new ParcelCreator(13);
    public final AddressInfo address;
    public final BoundingBoxInfo boundingBox;
    public final int count;
    public final CornerPointsInfo cornerPoints;
    public final DriverLicenseInfo driverLicense;
    public final EmailInfo email;
    public final Point[] points;
    public final SmsInfo sms;
    public final byte[] subtitle;
    public final String title;
    public final int version;
    public final String value;
    public final ExtraDetails extraDetails;
    public final ExtraInfo extraInfo;
    public final ExtraData extraData;

    /**
     * References are stored as given, so the byte and Point arrays stay shared with the caller.
     */
    public ParcelableResult(int version, String value, String title, byte[] subtitle, Point[] points, int count, AddressInfo address, BoundingBoxInfo boundingBox, CornerPointsInfo cornerPoints, SmsInfo sms, DriverLicenseInfo driverLicense, EmailInfo email, ExtraInfo extraInfo, ExtraDetails extraDetails, ExtraData extraData) {
        this.version = version;
        this.value = value;
        this.title = title;
        this.subtitle = subtitle;
        this.points = points;
        this.count = count;
        this.address = address;
        this.boundingBox = boundingBox;
        this.cornerPoints = cornerPoints;
        this.sms = sms;
        this.driverLicense = driverLicense;
        this.email = email;
        this.extraInfo = extraInfo;
        this.extraDetails = extraDetails;
        this.extraData = extraData;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginObject returns a position that finishObject needs to close the object, so the two
        // calls must bracket every field write.
        int g = ParcelWriter.beginObject(parcel, 20293);
        // Int fields get a header with their id and a 4-byte size, then the raw int; the other
        // helpers write their own headers.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        ParcelWriter.writeString(parcel, 2, this.value);
        ParcelWriter.writeString(parcel, 3, this.title);
        ParcelWriter.writeByteArray(parcel, 4, this.subtitle);
        ParcelWriter.writeTypedArray(parcel, 5, this.points, i);
        ParcelWriter.writeHeader(parcel, 6, 4);
        parcel.writeInt(this.count);
        // Each field is identified by its id rather than its write position, so changing an id
        // changes the parcel layout that readers see.
        ParcelWriter.writeParcelable(parcel, 7, this.address, i);
        ParcelWriter.writeParcelable(parcel, 8, this.boundingBox, i);
        ParcelWriter.writeParcelable(parcel, 9, this.cornerPoints, i);
        ParcelWriter.writeParcelable(parcel, 10, this.sms, i);
        ParcelWriter.writeParcelable(parcel, 11, this.driverLicense, i);
        ParcelWriter.writeParcelable(parcel, 12, this.email, i);
        ParcelWriter.writeParcelable(parcel, 13, this.extraInfo, i);
        ParcelWriter.writeParcelable(parcel, 14, this.extraDetails, i);
        ParcelWriter.writeParcelable(parcel, 15, this.extraData, i);
        ParcelWriter.finishObject(parcel, g);
    }
}
