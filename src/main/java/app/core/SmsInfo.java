package app.core;

import android.os.Parcelable;

/**
 * Stands in for ML Kit barcode's parcelled SMS value of a barcode result.
 */
public interface SmsInfo extends Parcelable {
}
