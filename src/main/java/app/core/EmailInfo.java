package app.core;

import android.os.Parcelable;

/**
 * Stands in for ML Kit barcode's parcelled email value of a barcode result.
 */
public interface EmailInfo extends Parcelable {
}
