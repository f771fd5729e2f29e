/*
 * An immutable pair of an int kind and one untyped source object; readers must cast source
 * according to kind.
 */
package app.core;

/**
 * Stands in for datatransport's event store factories (schema manager, SQLite event store);
 * kind tags the merged factory and source is what it is built from.
 */
public final class StoreFactory {
    public final int kind;
    public final Object source;

    public StoreFactory(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }
}
