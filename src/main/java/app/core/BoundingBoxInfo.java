package app.core;

import android.os.Parcelable;

/**
 * Stands in for ML Kit barcode's parcelled bounding box value of a barcode result.
 */
public interface BoundingBoxInfo extends Parcelable {
}
