/*
 * Dialog button handler with two actions, chosen by kind.
 */
package core;

import android.content.DialogInterface;

import com.lannono.pcount.ui.MainActivity;

import java.util.List;

import app.core.PCountPreferences;

/**
 * Kind 3: "← Back" from the store step to the department step. Kind 2: "Reset Local Link" removes
 * this scope's credentials and joined sessions, so the device is back at pairing.
 */
public final class DeviceActionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Object payload;
    public final int kind;

    public DeviceActionListener(MainActivity activity, Object payload, int kind) {
        this.activity = activity;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 3) {
            // For kind 3 the payload must be the session list, or the cast fails.
            activity.showDepartmentPicker((List) payload);
            return;
        }
        // Every kind other than 3 resets the link.
        PCountPreferences prefs = activity.prefs;
        PCountPreferences.clearActiveCredentials(prefs);
        prefs.saveJoinedSession(null);
        prefs.saveOfflineJoinedSession(null);
        // The preferences are cleared before the redraw, so the main view reads the emptied state.
        // Both the online and the offline joined sessions are cleared.
        activity.refreshMainView();
        activity.showBanner("Local link reset. Pair this device again to continue.", false);
    }
}
