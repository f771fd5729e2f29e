package app.core;

/**
 * Stands in for kotlin.KotlinNullPointerException, thrown when a failed future has no cause.
 */
public final class MissingCauseException extends NullPointerException {
}
