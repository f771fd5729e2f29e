package app.core;

import android.os.Parcelable;

/**
 * Stands in for ML Kit barcode's parcelled corner points value of a barcode result.
 */
public interface CornerPointsInfo extends Parcelable {
}
