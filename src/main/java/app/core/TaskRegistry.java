/*
 * A single method that takes a work id string and returns nothing.
 */
package app.core;

/** Looks queued work up by its id (DispatchRunnable opcode 11). */
public interface TaskRegistry {
    void forId(String id);
}
