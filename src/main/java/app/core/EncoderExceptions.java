/*
 * Static helpers: one rejects a null annotation type or property, and the other builds an
 * EncodingException naming the value's class.
 */
package app.core;

import com.google.firebase.encoders.EncodingException;

/**
 * Stands in for the helper of ML Kit's shaded Firebase encoders that types @Protobuf-style field
 * properties and builds the exceptions their encoders throw.
 */
public final class EncoderExceptions {
    private EncoderExceptions() {
    }

    /** Checks that a property is given for an annotation type and passes it on. */
    public static Object typed(Class<?> annotationType, Object property) {
        if (annotationType == null || property == null) {
            throw new NullPointerException("annotation type and property are required");
        }
        return property;
    }

    /** The exception an encoder throws for a value it cannot write. */
    public static RuntimeException unsupported(Object value) {
        // The exception is returned, not thrown, so the caller must throw it; a null value gives
        // "Couldn't find encoder for type null".
        return new EncodingException("Couldn't find encoder for type " + (value == null ? null : value.getClass()));
    }
}
