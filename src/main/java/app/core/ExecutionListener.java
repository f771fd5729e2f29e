/*
 * A callback that receives the key of a task that ran and whether that task needs to be
 * rescheduled.
 */
package app.core;

/** Told that a task ran (DispatchRunnable opcode 26). */
public interface ExecutionListener {
    void onExecuted(ExecutionKey key, boolean needsReschedule);
}
