package app.core;

/**
 * Stands in for a field-number property value (like Firebase's AtProtobuf) of ML Kit's shaded encoders.
 */
public final class TagBuilder {
    public final int tag;

    public TagBuilder(int tag) {
        this.tag = tag;
    }
}
