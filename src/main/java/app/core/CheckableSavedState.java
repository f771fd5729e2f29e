/*
 * Saves a view's checked flag together with the base view state, as a single byte written after
 * the parent's fields.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class CheckableSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<CheckableSavedState> CREATOR = new ParcelCreator(1);
    public boolean checked;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // true is written as 1 and false as 0, directly after the base state.
        parcel.writeByte((byte) (this.checked ? 1 : 0));
    }

    /**
     * Restores only the base state; checked stays false unless set afterwards.
     */
    public CheckableSavedState(Parcel parcel) {
        super(parcel);
    }

    public CheckableSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
