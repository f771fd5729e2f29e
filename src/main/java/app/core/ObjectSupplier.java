/*
 * A single-method supplier that returns an untyped Object, which callers cast themselves.
 */
package app.core;

/** Supplies an object on demand. */
public interface ObjectSupplier {
    Object get();
}
