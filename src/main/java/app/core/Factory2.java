package app.core;

/**
 * Stands in for a field-number property value (like Firebase's AtProtobuf) of ML Kit's shaded encoders.
 */
public final class Factory2 {
    public final int tag;

    public Factory2(int tag) {
        this.tag = tag;
    }
}
