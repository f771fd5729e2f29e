/*
 * The result callback of the camera-permission launcher: true starts QrScanActivity's camera, and
 * anything else shows a long toast and finishes the activity.
 */
package app.core;

import android.widget.Toast;

import com.lannono.pcount.ui.QrScanActivity;

/** QrScanActivity's camera-permission result: granted starts the camera, denied closes the scanner. */
public final class QrPermissionHandler implements ResultCallback {
    public final QrScanActivity activity;

    public QrPermissionHandler(QrScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleResult(Object granted) {
        // Boolean.TRUE.equals treats a null or non-Boolean result as denied instead of throwing.
        if (Boolean.TRUE.equals(granted)) {
            activity.startCamera();
            return;
        }
        Toast.makeText(activity, "Camera permission is needed to scan the pairing QR.", Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
