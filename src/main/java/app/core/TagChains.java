package app.core;

/**
 * Stands in for the field-number chaining helpers of ML Kit's shaded Firebase encoders.
 */
public final class TagChains {
    private TagChains() {
    }

    public static Object tagged(Object property, int tag) {
        return Descriptors.withTag(property, tag);
    }

    public static Object protoTagged(Object property, int tag) {
        return Descriptors.withTag(property, tag);
    }

    public static Object build(Object chain) {
        return Descriptors.build(chain);
    }
}
