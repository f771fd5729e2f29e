package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stands in for a field-number annotation (like Firebase's @Protobuf) of ML Kit's shaded encoders.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ProtoMessage {
    int tag();
}
