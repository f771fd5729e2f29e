/*
 * Holds a kind tag and a ContextProvider exactly as given; it has no behaviour beyond keeping both
 * in public fields.
 */
package app.core;

/**
 * Stands in for datatransport's CreationContextFactory_Factory (kind tags the merged factory).
 */
public final class CreationContextFactory {
    public final int kind;
    public final ContextProvider context;

    public CreationContextFactory(int kind, ContextProvider context) {
        this.kind = kind;
        this.context = context;
    }
}
