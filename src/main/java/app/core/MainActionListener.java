/*
 * Dialog button handler that reopens the offline department picker, whatever button index it
 * receives.
 */
package app.core;

import android.content.DialogInterface;

import com.lannono.pcount.ui.MainActivity;

/**
 * "← Back" from the offline pool's store step (kind 4): back to the department step.
 */
public final class MainActionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainActionListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showOfflineDepartmentPicker();
    }
}
