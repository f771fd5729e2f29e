/*
 * Relink handler: it clears the active scope's lock and credentials in preferences, unblocks the
 * activity and redraws.
 */
package core;

import android.content.DialogInterface;

import com.lannono.pcount.ui.MainActivity;

import app.core.PCountPreferences;

/**
 * "Re-link Device" for a device the hub no longer knows: the local link and lock are removed and
 * the pairing panel shows. Local boxes are kept.
 */
public final class RelinkClickListener implements DialogInterface.OnClickListener {
    public final boolean hasLocalBoxes;
    public final MainActivity activity;

    public RelinkClickListener(boolean hasLocalBoxes, MainActivity activity) {
        this.hasLocalBoxes = hasLocalBoxes;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PCountPreferences prefs = activity.prefs;
        // Unlike the reset in DeviceActionListener, this leaves the joined sessions in place.
        prefs.clearAuthLock(prefs.getActiveScope());
        PCountPreferences.clearActiveCredentials(prefs);
        activity.authBlocked = false;
        // The redraw follows the clears, so it sees no credentials. hasLocalBoxes only chooses the
        // banner text.
        activity.refreshMainView();
        activity.showBanner(hasLocalBoxes ? "Enter a new pairing code. Your saved boxes stay on this phone." : "Enter a new pairing code to link this device again.", false);
    }
}
