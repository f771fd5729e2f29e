package app.core;

import android.os.Parcelable;

/**
 * Stands in for ML Kit barcode's parcelled address value of a barcode result.
 */
public interface AddressInfo extends Parcelable {
}
