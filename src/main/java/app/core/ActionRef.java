package app.core;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.lannono.pcount.ui.CountActivity;

/**
 * CountActivity's actions, by kind: 0 take a photo proof (asking for the camera permission
 * first), 1 whether the camera may deliver a barcode now (no dialog open), 2 the camera is bound,
 * 3 back.
 */
public final class ActionRef implements Task {
    public final CountActivity activity;
    public final int kind;

    public ActionRef(CountActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 0:
                if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    activity.launchPhotoProofCapture();
                } else {
                    activity.pickPhotoLauncher.launch("android.permission.CAMERA");
                }
                return null;
            case 1:
                return !activity.dialogOpen;
            case 2:
                // A new binding starts with the torch off.
                activity.torchBtn.setText("Torch");
                return null;
            default:
                activity.finish();
                return null;
        }
    }
}
