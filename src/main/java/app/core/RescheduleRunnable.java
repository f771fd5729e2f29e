/*
 * When run, asks every scheduler in the list to cancel the work named by the id. Only the id's
 * work spec id string is passed on, so the cancel is not narrowed to the id's generation.
 */
package app.core;

import androidx.work.impl.Processor;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import java.util.List;

/**
 * Stands in for the R8-merged Runnable of WorkManager's Schedulers.registerRescheduling: when a
 * work stops, cancels it in every scheduler so it can be scheduled again.
 */
public final class RescheduleRunnable implements Runnable {
    /**
     * A raw list; run casts each element to Scheduler as it reaches it.
     */
    public final List schedulers;
    public final WorkGenerationalId id;
    public final Processor processor;
    public final WorkDatabase workDatabase;
    public final int kind;

    public RescheduleRunnable(List schedulers, WorkGenerationalId id, Processor processor, WorkDatabase workDatabase, int kind) {
        this.schedulers = schedulers;
        this.id = id;
        this.processor = processor;
        this.workDatabase = workDatabase;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A non-Scheduler element throws ClassCastException at that point, after the schedulers
        // before it have already cancelled.
        for (Object scheduler : schedulers) {
            ((Scheduler) scheduler).cancel(id.getWorkSpecId());
        }
    }
}
