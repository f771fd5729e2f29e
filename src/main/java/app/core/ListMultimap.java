/*
 * size is public so views can adjust it directly. transient keeps it out of serialization.
 */
package app.core;

/**
 * Stands in for Guava's AbstractMapBasedMultimap: the total value count its views keep up to date.
 */
public abstract class ListMultimap {
    public transient int size;
}
