/*
 * Keeps one untyped reference, set once at construction.
 */
package app.core;

/** Holds the Context a supplier builds from. */
public final class ContextHolder {
    public final Object context;

    public ContextHolder(Object context) {
        this.context = context;
    }
}
