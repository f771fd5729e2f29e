package app.core;

/**
 * Stands in for a field-number property value (like Firebase's AtProtobuf) of ML Kit's shaded encoders.
 */
public final class s01 {
    public final int tag;

    public s01(int tag) {
        this.tag = tag;
    }
}
