/*
 * Overrides nothing, so the inherited default encode throws for every value; INSTANCE is the
 * shared object.
 */
package app.core;

/**
 * Stands in for JsonDataEncoderBuilder's default fallback encoder: it rejects every value.
 */
public final class FallbackAdapter implements ErrorHandler {
    public static final FallbackAdapter INSTANCE = new FallbackAdapter();
}
