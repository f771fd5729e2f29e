package app.core;

import android.os.Parcelable;

/**
 * Stands in for ML Kit barcode's parcelled driver license value of a barcode result.
 */
public interface DriverLicenseInfo extends Parcelable {
}
