/*
 * Immutable bundle of the four providers a worker needs. Unlike the uploader's bundle, every field
 * is final and must be given to the constructor, which stores the values without checks.
 */
package app.core;

/**
 * Stands in for datatransport's WorkInitializer_Factory inputs.
 */
public final class WorkerSetup {
    public final ValueProvider executor;
    public final ValueProvider store;
    public final RuntimeFactory scheduler;
    public final ValueProvider guard;

    public WorkerSetup(ValueProvider executor, ValueProvider store, RuntimeFactory scheduler, ValueProvider guard) {
        this.executor = executor;
        this.store = store;
        this.scheduler = scheduler;
        this.guard = guard;
    }
}
