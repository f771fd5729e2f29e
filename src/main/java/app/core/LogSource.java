/*
 * A logger that holds its LogSourceKey, which cache lookups compare by value.
 */
package app.core;

/**
 * Stands in for ML Kit's shaded per-library logger kept in the logger cache.
 */
public final class LogSource {
    public final LogSourceKey key;

    public LogSource(LogSourceKey key) {
        this.key = key;
    }
}
