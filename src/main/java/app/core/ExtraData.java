package app.core;

import android.os.Parcelable;

/**
 * Stands in for ML Kit barcode's parcelled extra data value of a barcode result.
 */
public interface ExtraData extends Parcelable {
}
