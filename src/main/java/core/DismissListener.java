/*
 * Resets one piece of activity state when a dialog closes, whether a button closed it or it was
 * cancelled.
 */
package core;

import android.content.DialogInterface;

import com.lannono.pcount.ui.MainActivity;

/**
 * Kind 0: the device-blocked dialog is gone (a button closed it), so the next locked tap or
 * rejection shows it again.
 * Kind 1: the profile dialog is gone, so selfie results no longer update its avatar.
 */
public final class DismissListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final int kind;

    public DismissListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling routes to the same reset. A cancelled dialog is also dismissed, so the reset
        // may run twice, which is harmless because it only assigns fixed values.
        onDismiss(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (kind == 0) {
            // Any kind other than 0 takes the profile branch.
            activity.authBlocked = false;
        } else {
            activity.profileDialogAvatar = null;
        }
    }
}
