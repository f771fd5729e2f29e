/*
 * Value key of name and code, so two keys with the same fields find the same cached logger.
 */
package app.core;

import java.util.Objects;

/**
 * Stands in for ML Kit's shaded logging options: library name and firelog event type.
 */
public final class LogSourceKey {
    public final String name;
    public final int code;

    public LogSourceKey(String name, int code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LogSourceKey)) {
            return false;
        }
        LogSourceKey other = (LogSourceKey) obj;
        // name must not be null, or equals throws. code is compared numerically.
        return name.equals(other.name) && code == other.code;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys hash alike.
        return Objects.hash(name, code);
    }
}
