package app.core;

import com.google.firebase.encoders.EncodingException;
import java.io.IOException;

/**
 * Stands in for Firebase encoders' ObjectEncoder as ML Kit's shaded copies implement it; each copy
 * names its one method differently, the others keep this default and reject the value.
 */
public interface ErrorHandler {
    default void encode(Object value, Object context) throws IOException {
        throw new EncodingException("No encoder for " + value);
    }

    default void handle(Object value, Object context) {
        throw new EncodingException("No encoder for " + value);
    }

    default void handleError(Object value, Object context) {
        throw new EncodingException("No encoder for " + value);
    }

    default void fail(Object value, Object context) {
        throw new EncodingException("No encoder for " + value);
    }
}
