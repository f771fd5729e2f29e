/*
 * A static helper that only forwards the id to the registry's forId.
 */
package app.core;

/** Operations on a TaskRegistry (DispatchRunnable opcode 11). */
public final class TaskOps {
    private TaskOps() {
    }

    public static void forId(TaskRegistry registry, String id) {
        registry.forId(id);
    }
}
