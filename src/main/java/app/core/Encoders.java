package app.core;

/**
 * Stands in for the annotation and error helpers of ML Kit's shaded Firebase encoders.
 */
public final class Encoders {
    private Encoders() {
    }

    public static Object annotationsOf(Class<?> annotationType, Object property) {
        return EncoderExceptions.typed(annotationType, property);
    }

    public static RuntimeException unsupportedType(Object value) {
        return EncoderExceptions.unsupported(value);
    }
}
