/*
 * Every thread it creates carries the single name given at construction and runs at
 * Thread.MIN_PRIORITY, so all of them share one name.
 */
package app.core;

import java.util.concurrent.ThreadFactory;

/**
 * Stands in for emoji2's ConcurrencyHelpers thread factory: named, background-priority threads.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        // Daemon status is not set here, so each thread inherits it from the thread that calls
        // newThread.
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
