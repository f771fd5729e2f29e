/*
 * Three ways to finish a pending future: with a value, with an exception, or as cancelled, each
 * returning a boolean.
 */
package app.core;

/**
 * Stands in for concurrent-futures' CallbackToFutureAdapter.Completer (a runtime-only dependency
 * here): completes the future handed to a resolver.
 */
public interface ResultCompleter {
    boolean set(Object value);

    boolean setException(Throwable t);

    boolean setCancelled();
}
