package app.core;

/**
 * Stands in for the request type of an unidentified library factory interface.
 */
public interface TaskRequest {
}
