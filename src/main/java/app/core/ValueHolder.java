/*
 * Mutable box whose public value field is read and written directly; it starts null.
 */
package app.core;

/** A value handed to ValueListeners (DispatchRunnable opcode 13). */
public class ValueHolder {
    public Object value;
}
