/*
 * An abstract payload with a mutable kind; each subclass decides the bytes it produces for a given
 * log source code.
 */
package app.core;

/**
 * Stands in for ML Kit's shaded log event: its kind and its bytes for a log source.
 */
public abstract class PayloadEvent implements LogEventPayload {
    public int kind;

    public abstract byte[] toBytes(int logSourceCode);
}
