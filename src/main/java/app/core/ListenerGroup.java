/*
 * ArrayList is not thread-safe, so every read or change of listeners must synchronize on lock.
 */
package app.core;

import java.util.ArrayList;

/** ExecutionListeners guarded by lock (DispatchRunnable opcode 26). */
public class ListenerGroup {
    public final Object lock = new Object();
    public final ArrayList<ExecutionListener> listeners = new ArrayList<>();
}
