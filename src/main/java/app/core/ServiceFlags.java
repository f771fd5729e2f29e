/*
 * A non-instantiable holder of one helper that returns the PackageManager flags for looking up a
 * service's info.
 */
package app.core;

import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stands in for AppLocalesMetadataHolderService.getServiceInfoFlagsForLocalesMetadataHolderService:
 * also matches a disabled service from API 24 on.
 */
public final class ServiceFlags {
    private ServiceFlags() {
    }

    public static int defaultFlags() {
        // MATCH_DISABLED_COMPONENTS was added in API 24; earlier releases get 0, which adds no
        // flag.
        return Build.VERSION.SDK_INT >= 24 ? PackageManager.MATCH_DISABLED_COMPONENTS : 0;
    }
}
