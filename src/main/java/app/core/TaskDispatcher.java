package app.core;

import java.util.concurrent.Executor;

/**
 * Stands in for concurrent-futures' DirectExecutor as the listener nodes of
 * AbstractResolvableFuture use it: runs each task at once on the calling thread.
 */
public enum TaskDispatcher implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
