/*
 * Abstract base for multimaps that keeps no state of its own.
 */
package app.core;

/**
 * Stands in for Guava's AbstractMapBasedMultimap base of ArrayListMultimap.
 */
public abstract class MapBackedMultimap {
    public MapBackedMultimap(int unused) {
    }
}
