/*
 * An immutable single-value wrapper: value is fixed at construction and never reassigned.
 */
package app.core;

/**
 * Stands in for the ML Kit options wrapper whose value is the key component of a cache key.
 */
public final class OptionsHolder {
    public final Object value;

    public OptionsHolder(Object value) {
        this.value = value;
    }
}
