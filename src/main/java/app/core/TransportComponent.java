/*
 * A mutable holder of five providers, all null until assigned; one supplies a context and the rest
 * supply values.
 */
package app.core;

/**
 * Stands in for datatransport's DaggerTransportRuntimeComponent: the providers it is built from.
 */
public final class TransportComponent {
    public ValueProvider executorProvider;
    public ContextProvider contextProvider;
    public ValueProvider registryProvider;
    public ValueProvider storeProvider;
    public ValueProvider runtimeProvider;
}
