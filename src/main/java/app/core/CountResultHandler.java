/*
 * Routes one activity result to CountActivity according to the kind fixed at construction.
 * Permission results either start scanning or photo capture, or show a denial message. The capture
 * result hands a non-empty photo to a background task or deletes it, then rebinds the scanning
 * camera. The activity's pendingCaptureFile is the state shared with the capture launch, and it is
 * read and cleared here.
 */
package app.core;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.lannono.pcount.ui.CountActivity;

import java.io.File;

/**
 * CountActivity's activity results, by kind: 0 camera permission for scanning, 1 camera
 * permission for a photo proof, 2 the photo proof capture (TakePicture).
 */
public final class CountResultHandler implements ResultCallback {
    public final CountActivity activity;
    public final int kind;

    public CountResultHandler(CountActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleResult(Object result) {
        // Only Boolean.TRUE counts as granted or captured; null or any other object takes the
        // failure branch.
        boolean ok = Boolean.TRUE.equals(result);
        switch (kind) {
            case 0:
                if (ok) {
                    activity.startCameraScanning();
                } else {
                    activity.showScanFeedback("Camera permission denied — use a Bluetooth scanner or type the barcode", true);
                }
                return;
            case 1:
                if (ok) {
                    activity.launchPhotoProofCapture();
                } else {
                    activity.showScanFeedback("Camera permission is needed to take a photo proof", true);
                }
                return;
            // Every kind other than 0 and 1 lands here. The field is cleared before the file is
            // used, so a later result cannot act on the same capture.
            default: {
                File captured = activity.pendingCaptureFile;
                activity.pendingCaptureFile = null;
                if (captured != null) {
                    // A zero-length file holds no bytes, so it is deleted just like a failed
                    // capture.
                    if (ok && captured.length() > 0) {
                        // Saved off the main thread; the task deletes the capture afterwards.
                        CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(activity), null, null, new PhotoProofTask(activity, captured), 3);
                    } else {
                        captured.delete();
                    }
                }
                // The capture unbound the scanner's camera; bind it again in camera mode.
                if (activity.prefs.getScannerMode() == ScannerMode.CAMERA
                        && ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    activity.startCameraScanning();
                }
            }
        }
    }
}
