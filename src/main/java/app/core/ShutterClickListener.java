/*
 * Runs its Task on every click and ignores both the clicked view and the value the Task returns.
 */
package app.core;

import android.view.View;

/** A photo-proof button (kind 0 on the camera panel, 1 on the Bluetooth banner). */
public final class ShutterClickListener implements View.OnClickListener {
    public final Task action;
    public final int kind;

    public ShutterClickListener(Task action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        action.execute();
    }
}
