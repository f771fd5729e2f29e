/*
 * A WorkManager ExecutionListener that reacts each time a work item finishes. Instead of acting
 * inline, it hands a RescheduleRunnable to the stored executor. The runnable carries the
 * schedulers, the processor and the database given at construction.
 */
package app.core;

import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import java.util.List;
import java.util.concurrent.Executor;

public final class WorkStopHandler implements ExecutionListener {

    public final Executor executor;
    public final List schedulers;
    public final Processor processor;
    public final WorkDatabase workDatabase;

    public WorkStopHandler(Executor executor, List schedulers,
                           Processor processor, WorkDatabase workDatabase) {
        this.executor = executor;
        this.schedulers = schedulers;
        this.processor = processor;
        this.workDatabase = workDatabase;
    }

    @Override
    public final void onExecuted(WorkGenerationalId workGenerationalId,
                        boolean needsReschedule) {
        // Each call builds a new runnable with the finished work's generational id and 3 as its
        // last argument.
        RescheduleRunnable stopWorkRunnable = new RescheduleRunnable(
                this.schedulers, workGenerationalId, this.processor, this.workDatabase, 3);
        this.executor.execute(stopWorkRunnable);
    }
}
