/*
 * Turns a view click into a run of its Task. The clicked view is ignored and the task's return
 * value is dropped.
 */
package core;

import android.view.View;

import app.core.Task;

/**
 * Runs a card button's task on click (kind 2).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Task task;

    public ActionClickListener(int kind, Task task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        task.execute();
    }
}
