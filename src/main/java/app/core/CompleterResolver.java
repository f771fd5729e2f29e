/*
 * attachCompleter receives the completer to finish later. It may throw any Exception and returns
 * an untyped Object.
 */
package app.core;

/**
 * Stands in for concurrent-futures' CallbackToFutureAdapter.Resolver (a runtime-only dependency
 * here): starts the work that later completes the completer.
 */
public interface CompleterResolver {
    Object attachCompleter(ResultCompleter completer) throws Exception;
}
