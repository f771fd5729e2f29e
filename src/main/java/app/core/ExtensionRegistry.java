package app.core;

/**
 * Stands in for a field-number property value (like Firebase's AtProtobuf) of ML Kit's shaded encoders.
 */
public final class ExtensionRegistry {
    public final int tag;

    public ExtensionRegistry(int tag) {
        this.tag = tag;
    }
}
