/*
 * Supplier contract: each get call returns a value typed only as Object.
 */
package app.core;

/**
 * Stands in for javax.inject.Provider as datatransport's Dagger component uses it.
 */
public interface ValueProvider {
    Object get();
}
