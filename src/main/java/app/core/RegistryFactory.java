/*
 * Holds a ContextProvider and a CreationContextFactory in final fields fixed at construction; it
 * declares no methods, so it creates nothing itself.
 */
package app.core;

/**
 * Stands in for datatransport's MetadataBackendRegistry_Factory.
 */
public final class RegistryFactory {
    public final ContextProvider context;
    public final CreationContextFactory creationContextFactory;

    public RegistryFactory(ContextProvider context, CreationContextFactory creationContextFactory) {
        this.context = context;
        this.creationContextFactory = creationContextFactory;
    }
}
