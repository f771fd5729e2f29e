package app.core;

import android.os.Parcelable;

/**
 * Stands in for ML Kit barcode's parcelled extra details value of a barcode result.
 */
public interface ExtraDetails extends Parcelable {
}
