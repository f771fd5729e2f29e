/*
 * A Parcelable around one Bundle. writeToParcel writes only that bundle and CREATOR reads one
 * back, so both sides must agree on that single field.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in for fragment's BackStackRecordState as a parcelled entry (its state kept as a Bundle).
 */
public final class BundleItem implements Parcelable {
    public static final Creator<BundleItem> CREATOR = new Creator<BundleItem>() {
        @Override
        public BundleItem createFromParcel(Parcel parcel) {
            // Reading with this class's loader lets Parcelable values inside the bundle resolve
            // their classes.
            return new BundleItem(parcel.readBundle(BundleItem.class.getClassLoader()));
        }

        @Override
        public BundleItem[] newArray(int size) {
            return new BundleItem[size];
        }
    };

    public final Bundle state;

    public BundleItem(Bundle state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(state);
    }
}
