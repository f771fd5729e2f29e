package app.core;

/**
 * Stands in for the ML Kit detector options value used as the first part of a cache key.
 */
public interface KeyComponent {
}
