/*
 * On each execute, clears torchOn and sets the button label to match, so flag and label agree
 * after a rebind. execute always returns null.
 */
package app.core;

import com.lannono.pcount.ui.QrScanActivity;

/** QrScanActivity's camera is bound (kind 1): a new binding starts with the flashlight off. */
public final class CameraReadyCallback implements Task {
    public final int kind;
    public final QrScanActivity activity;

    public CameraReadyCallback(int kind, QrScanActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object execute() {
        activity.torchOn = false;
        activity.torchBtn.setText("Flashlight Off");
        return null;
    }
}
