/*
 * A dialog click listener that reopens the store picker with the lists and department it was built
 * with. Neither kind nor the clicked button is consulted, so every instance behaves the same.
 */
package app.core;

import android.content.DialogInterface;

import com.lannono.pcount.ui.MainActivity;

import java.util.List;

/**
 * "← Back" from the session step (kind 2): back to the store step of the department.
 */
public final class PoolDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final List sessions;
    public final String department;
    public final List storeSessions;
    public final int kind;

    public PoolDialogListener(MainActivity activity, List sessions, String department, List storeSessions, int kind) {
        this.activity = activity;
        this.sessions = sessions;
        this.department = department;
        this.storeSessions = storeSessions;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored list references are passed on as they are, so the picker sees these lists in
        // their current state.
        activity.showStorePicker(sessions, department, storeSessions);
    }
}
