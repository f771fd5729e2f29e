/*
 * Its one method has a default that throws EncodingException, so an implementer without an
 * override fails on every value; for example, null gives "No encoder for null".
 */
package app.core;

import com.google.firebase.encoders.EncodingException;
import java.io.IOException;

/**
 * Stands in for Firebase encoders' ObjectEncoder as ML Kit's shaded copies implement it; one that
 * doesn't override encode rejects the value.
 */
public interface ErrorHandler {
    default void encode(Object value, Object context) throws IOException {
        throw new EncodingException("No encoder for " + value);
    }
}
