/*
 * A mutable holder of the providers and the scheduler factory that a default scheduler is built
 * from; every field is null until assigned.
 */
package app.core;

/**
 * Stands in for datatransport's DefaultScheduler_Factory inputs.
 */
public final class SchedulerSetup {
    public ValueProvider executor;
    public ValueProvider registry;
    public RuntimeFactory scheduler;
    public ValueProvider store;
    public ValueProvider guard;
}
