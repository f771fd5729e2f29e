/*
 * Mutable bundle of providers for an uploader. Its fields are public and stay null until a caller
 * assigns them.
 */
package app.core;

/**
 * Stands in for datatransport's Uploader_Factory inputs.
 */
public final class UploaderSetup {
    public ContextProvider context;
    public ValueProvider registry;
    public ValueProvider store;
    public RuntimeFactory scheduler;
    public ValueProvider executor;
    public ValueProvider guard;
}
