/*
 * of wraps an existing object in a ValueProvider lambda that returns that same instance on every
 * call.
 */
package app.core;

/**
 * Stands in for Dagger's DoubleCheck.provider: one shared instance behind a provider.
 */
public final class SingletonProvider {
    private SingletonProvider() {
    }

    public static ValueProvider of(Object instance) {
        return () -> instance;
    }
}
