/*
 * Runs when a CountActivity dialog closes. It clears the activity's dialogOpen flag, then resumes
 * the camera controller, if there is one, unless the overlay shows the paused state.
 */
package app.core;

import android.content.DialogInterface;

import com.lannono.pcount.ui.CountActivity;

/**
 * Closing any CountActivity dialog (kind: which dialog) ends the dialog guard and gives the
 * camera back the state it had before the dialog: it resumes only if the user hadn't paused it.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final CountActivity activity;
    public final int kind;

    public DialogDismissListener(CountActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This is cleared first and without condition, so it is reset even when there is no camera
        // to resume.
        activity.dialogOpen = false;
        BarcodeCameraController controller = activity.cameraController;
        // The overlay's paused look is set only by the Pause button, so it is the user's choice.
        if (controller != null && !activity.overlayView.paused) {
            controller.resume();
        }
    }
}
