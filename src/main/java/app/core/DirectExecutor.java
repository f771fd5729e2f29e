/*
 * Executes each Runnable synchronously inside execute, so its exceptions reach the caller and
 * nothing is queued.
 */
package app.core;

import java.util.concurrent.Executor;

/**
 * Stands in for concurrent-futures' DirectExecutor: runs each task at once on the calling thread.
 */
public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
