package app.core;

/**
 * Stands in for a field-number property value (like Firebase's AtProtobuf) of ML Kit's shaded encoders.
 */
public final class InstanceBuilder {
    public final int tag;

    public InstanceBuilder(int tag) {
        this.tag = tag;
    }
}
