/*
 * A contract with no argument or result for advancing a queue of tasks.
 */
package app.core;

/** Runs queued tasks one after another (DispatchRunnable opcode 0 runs one, then the next). */
public interface SerialRunner {
    void runNext();
}
