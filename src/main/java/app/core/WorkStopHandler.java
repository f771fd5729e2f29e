package app.core;

import androidx.work.impl.WorkDatabase;

import java.util.List;
import java.util.concurrent.Executor;

import app.core.bh;
import app.core.is;
import app.core.vm;
import app.core.vu0;

/**
 * Each stop request becomes a runnable built from the schedulers, processor and database given
 * here, and runs on the executor.
 */
public final class WorkStopHandler implements is {

    public final Executor executor;
    public final List schedulers;
    public final bh processor;
    public final WorkDatabase workDatabase;

    public WorkStopHandler(Executor executor, List schedulers,
                           bh processor, WorkDatabase workDatabase) {
        this.executor = executor;
        this.schedulers = schedulers;
        this.processor = processor;
        this.workDatabase = workDatabase;
    }

    @Override
    public final void b(vu0 workGenerationalId,
                        boolean needsReschedule) {
        // A new runnable is built for every call, so concurrent requests do not share state.
        vm stopWorkRunnable = new vm(
                this.schedulers, workGenerationalId, this.processor, this.workDatabase, 3);
        this.executor.execute(stopWorkRunnable);
    }
}
