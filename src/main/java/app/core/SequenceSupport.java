package app.core;

/**
 * Stands in for the base of kotlin.sequences' SequencesKt facade classes.
 */
public abstract class SequenceSupport {
}
