package app.core;

/**
 * Rejects every value. encode always throws the exception built by EncoderExceptions.unsupported.
 */
public final class UnsupportedEncodingTagEncoder implements ErrorHandler {
    public static final UnsupportedEncodingTagEncoder INSTANCE = new UnsupportedEncodingTagEncoder();

    static {
        // The built descriptor is not stored.
        Descriptors.build(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw EncoderExceptions.unsupported(obj);
    }
}
