/*
 * Holds one process-wide executor with a single worker thread, so submitted tasks run one at a
 * time in submission order.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stands in for datatransport's ExecutionModule: the single background executor.
 */
public final class ExecutorModule {
    public static final ExecutorModule INSTANCE = new ExecutorModule();

    public final Executor executor = Executors.newSingleThreadExecutor();
}
