/*
 * A declared service that exists only to carry manifest metadata.
 */
package app.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for appcompat's AppLocalesMetadataHolderService (appcompat 1.6+), whose manifest
 * metadata holds the autoStoreLocales flag. It is never bound.
 */
public final class LocalesMetadataService extends Service {
    public static int code = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Any bind attempt fails with UnsupportedOperationException, so no client can connect.
        throw new UnsupportedOperationException();
    }
}
