package app.core;

/**
 * Rejects every value. encode always throws the exception from EncoderExceptions.unsupported.
 */
public final class UnsupportedProtoTagEncoder implements ErrorHandler {
    public static final UnsupportedProtoTagEncoder INSTANCE = new UnsupportedProtoTagEncoder();

    static {
        // The built descriptor is not stored.
        Descriptors.build(Descriptors.annotationMap(ProtoTag.class, Descriptors.withTag(Descriptors.annotationMap(ProtoTag.class, Descriptors.withTag(Descriptors.annotationMap(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw EncoderExceptions.unsupported(obj);
    }
}
