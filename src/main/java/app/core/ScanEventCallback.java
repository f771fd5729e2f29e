/*
 * Handles each scanner event for one QrScanActivity; the value is cast to String in both paths,
 * and any kind other than 1 takes the success path.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.lannono.pcount.ui.QrScanActivity;

/**
 * QrScanActivity's camera callbacks: kind 0 a decoded value (returned as the result
 * "result_code"), kind 1 a failure message (shown in the status line).
 */
public final class ScanEventCallback implements ResultCallback {
    public final int kind;
    public final QrScanActivity activity;

    public ScanEventCallback(int kind, QrScanActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void handleResult(Object value) {
        if (kind == 1) {
            activity.statusText.setText((String) value);
            return;
        }
        // A second decode can arrive before finish completes; this check keeps it from playing
        // feedback again or replacing the result that was already set.
        if (activity.isFinishing()) return;
        // Pausing first stops further decodes while the feedback plays and the activity closes.
        activity.scanner.pause();
        activity.feedback.playSuccess();
        activity.overlayView.flash(true);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result_code", (String) value));
        activity.finish();
    }
}
