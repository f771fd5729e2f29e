/*
 * An executor that starts a new thread for every task, so tasks run concurrently with no ordering
 * and no limit on threads.
 */
package app.core;

import java.util.concurrent.Executor;

/**
 * Stands in for AppCompatDelegate's ThreadPerTaskExecutor: runs each task on a new thread.
 */
public final class TaskRunner implements Executor {
    public final int kind;

    public TaskRunner(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable task) {
        new Thread(task).start();
    }
}
