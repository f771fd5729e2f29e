package app.core;

/**
 * Stands in for ML Kit's shaded log event payload type.
 */
public interface LogEventPayload {
}
