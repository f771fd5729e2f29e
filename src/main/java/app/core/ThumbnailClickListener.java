/*
 * One click listener class serving three screens, chosen by kind. owner and arg are untyped and
 * cast back per kind, so kind must match the objects passed to the constructor. Kind 0 pauses the
 * camera and marks a dialog as open before showing the photo, kind 1 dismisses a dialog before
 * running its task, and every other kind toggles the flashlight.
 */
package app.core;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.button.MaterialButton;
import com.lannono.pcount.ui.CountActivity;
import com.lannono.pcount.ui.QrScanActivity;

/**
 * Clicks by kind: 0 a photo-proof thumbnail of CountActivity (owner; arg: the photo's path) opens
 * it with Remove, 1 a MainActivity hub card (owner: the ItemHolder of the hub dialog; arg: the
 * card's Task) closes the dialog and runs the task, 2 QrScanActivity's flashlight button (arg).
 */
public final class ThumbnailClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public ThumbnailClickListener(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                CountActivity activity = (CountActivity) owner;
                String path = (String) arg;
                // Set before the camera pauses and the dialog shows; nothing in this method clears
                // it again.
                activity.dialogOpen = true;
                BarcodeCameraController controller = activity.cameraController;
                // The camera controller may be null, in which case the dialog still opens.
                if (controller != null) {
                    controller.pause();
                }
                ImageView image = new ImageView(activity);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(BitmapLoader.load(1080, path));
                AlertBuilder builder = new AlertBuilder(activity);
                builder.params.title = "Photo Proof";
                builder.params.view = image;
                builder.setNegative("Close", null);
                // Remove passes the photo's path on to DialogClickAction kind 0, while Close is
                // given no listener.
                builder.setPositive("Remove", new DialogClickAction(activity, 0, path));
                builder.setOnDismissListener(new DialogDismissListener(activity, 6));
                builder.show();
                return;
            }
            case 1: {
                ItemHolder holder = (ItemHolder) owner;
                Dialog dialog = (Dialog) holder.value;
                // A null value means no dialog is held, and the task still runs.
                if (dialog != null) {
                    dialog.dismiss();
                }
                ((Task) arg).execute();
                return;
            }
            default: {
                QrScanActivity activity = (QrScanActivity) owner;
                MaterialButton button = (MaterialButton) arg;
                BarcodeCameraController scanner = activity.scanner;
                // With no scanner the torch counts as off; otherwise toggleTorch's return value
                // becomes the new state, so true sets the label to Flashlight On.
                activity.torchOn = scanner != null && scanner.toggleTorch();
                button.setText(activity.torchOn ? "Flashlight On" : "Flashlight Off");
            }
        }
    }
}
