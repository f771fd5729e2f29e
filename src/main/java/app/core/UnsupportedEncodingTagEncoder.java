package app.core;

/**
 * Rejects every value. encode always throws the exception built by Encoders.unsupportedType.
 */
public final class UnsupportedEncodingTagEncoder implements ErrorHandler {
    public static final UnsupportedEncodingTagEncoder INSTANCE = new UnsupportedEncodingTagEncoder();

    static {
        // The built descriptor is not stored.
        Descriptors.build(Encoders.annotationsOf(EncodingTag.class, Descriptors.nestTag(Encoders.annotationsOf(EncodingTag.class, Descriptors.nestTag(Encoders.annotationsOf(EncodingTag.class, new EncodingTagImpl(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Encoders.unsupportedType(obj);
    }
}
