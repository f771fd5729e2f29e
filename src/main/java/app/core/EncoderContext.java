/*
 * Its one method adds a value under a field descriptor and returns a context, so calls can be
 * chained.
 */
package app.core;

import java.io.IOException;

/**
 * Stands in for Firebase encoders' ObjectEncoderContext in ML Kit's shaded copy.
 */
public interface EncoderContext {
    EncoderContext add(FieldDescriptor field, Object value) throws IOException;
}
