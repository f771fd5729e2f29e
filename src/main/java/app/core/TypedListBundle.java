/*
 * Carries a list of strings and a list of BundleItem objects across a Parcel.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class TypedListBundle implements Parcelable {
    public static final Creator<TypedListBundle> CREATOR = new ParcelCreator(3);
    public final ArrayList strings;
    public final ArrayList typedItems;

    /**
     * Reads the string list and then the typed list, the same order writeToParcel writes them.
     * Changing one order without the other misreads the parcel.
     */
    public TypedListBundle(Parcel parcel) {
        this.strings = parcel.createStringArrayList();
        this.typedItems = parcel.createTypedArrayList(BundleItem.CREATOR);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        // 0 declares that the contents hold no file descriptors.
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(this.strings);
        parcel.writeTypedList(this.typedItems);
    }
}
