/*
 * A single-method interface that sends one LogEventPayload.
 */
package app.core;

/**
 * Stands in for ML Kit's shaded logger interface that sends one log event.
 */
public interface EventSender {
    void send(LogEventPayload payload);
}
