/*
 * An executor that hands tasks to another executor one at a time, in submission order. Each task
 * is wrapped so that finishing it, normally or by exception, passes the next queued task to the
 * executor.
 */
package app.core;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Stands in for AppCompatDelegate's SerialExecutor: runs tasks one after another on an executor.
 */
public final class SerialTaskQueue implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    /**
     * The wrapper now running on the executor, or null when idle.
     */
    private Runnable active;

    public SerialTaskQueue(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable task) {
        tasks.add(() -> {
            try {
                task.run();
            } finally {
                scheduleNext();
            }
        });
        // If a task is already running, the new one waits; its predecessor's finally block will
        // poll it.
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
