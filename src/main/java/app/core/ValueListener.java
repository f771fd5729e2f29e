/*
 * Single-method callback that receives a value typed only as Object.
 */
package app.core;

/** Receives a ValueHolder's value (DispatchRunnable opcode 13). */
public interface ValueListener {
    void onValue(Object value);
}
