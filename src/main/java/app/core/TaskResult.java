package app.core;

/**
 * Stands in for the result type of an unidentified library factory interface.
 */
public interface TaskResult {
}
