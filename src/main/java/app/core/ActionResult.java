package app.core;

/**
 * Stands in for WorkManager's ListenableWorker.Result (success, failure or retry of a work run).
 */
public abstract class ActionResult {
}
