package app.core;

import android.os.Parcelable;

/**
 * Stands in for ML Kit barcode's parcelled extra info value of a barcode result.
 */
public interface ExtraInfo extends Parcelable {
}
