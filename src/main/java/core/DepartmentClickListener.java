/*
 * Click handler for one department row: it closes the picker dialog and opens the store step for
 * that department.
 */
package core;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lannono.pcount.ui.MainActivity;

import java.util.List;

import app.core.ItemHolder;

/**
 * Step 1 of joining a session: the picked department leads to its stores (step 2).
 */
public final class DepartmentClickListener implements View.OnClickListener {
    public final ItemHolder holder;
    public final MainActivity activity;
    public final List sessions;
    public final String department;
    public final List departmentSessions;

    public DepartmentClickListener(ItemHolder holder, MainActivity activity, List sessions, String department, List departmentSessions) {
        this.holder = holder;
        this.activity = activity;
        this.sessions = sessions;
        this.department = department;
        this.departmentSessions = departmentSessions;
    }

    @Override
    public void onClick(View view) {
        // The picker dialog is held in holder.value; a null value skips the dismissal.
        if (holder.value != null) ((AlertDialog) holder.value).dismiss();
        // The full session list travels to the store step together with the department's own
        // subset.
        activity.showStorePicker(sessions, department, departmentSessions);
    }
}
