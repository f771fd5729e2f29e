package app.core;

/**
 * Stands in for the registration helpers of ML Kit's shaded protobuf/encoder metadata: annotation
 * properties numbered by field and registered once per class.
 */
public final class Reflect {
    private Reflect() {
    }

    public static void register(Object descriptor) {
        Descriptors.register(descriptor);
    }

    public static Object annotation(Class<?> annotationType, Object property) {
        return EncoderExceptions.typed(annotationType, property);
    }

    public static Object bind(Class<?> annotationType, Object property) {
        return EncoderExceptions.typed(annotationType, property);
    }

    public static Object link(Class<?> annotationType, Object property) {
        return EncoderExceptions.typed(annotationType, property);
    }

    public static Object wrap(Object property, int tag) {
        return Descriptors.withTag(property, tag);
    }

    public static Object nextTag(Object property, int tag) {
        return Descriptors.withTag(property, tag);
    }

    public static Object tagged(Object property, int tag) {
        return Descriptors.withTag(property, tag);
    }

    public static Object withTag(Object property, int tag) {
        return Descriptors.withTag(property, tag);
    }

    public static Object withDepth(Object property, int depth) {
        return Descriptors.withTag(property, depth);
    }

    public static Object withIndex(Object property, int index) {
        return Descriptors.withTag(property, index);
    }
}
