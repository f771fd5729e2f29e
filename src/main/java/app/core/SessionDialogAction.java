/*
 * A dialog button listener that clears one saved session by saving null, then refreshes the main
 * screen; any kind other than 2 clears the online session.
 */
package app.core;

import android.content.DialogInterface;

import com.lannono.pcount.ui.MainActivity;

/**
 * Confirms leaving the current count: kind 0 leaves the joined online session, kind 2 the offline
 * pool store. The screen then shows the home panel again.
 */
public final class SessionDialogAction implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public SessionDialogAction(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 2) {
            activity.prefs.saveOfflineJoinedSession(null);
        } else {
            activity.prefs.saveJoinedSession(null);
        }
        // Runs after the save so that the screen is rebuilt from the cleared session.
        activity.refreshMainView();
    }
}
