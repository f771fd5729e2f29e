/*
 * Singleton encoder that rejects every value: encode always throws the exception built by
 * EncoderExceptions.unsupported for the given object. Loading the class also registers a tag
 * descriptor with Descriptors.
 */
package app.core;

public final class ThrowingSchema implements ErrorHandler {
    public static final ThrowingSchema INSTANCE;

    static {
        INSTANCE = new ThrowingSchema();
        Descriptors.register(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw EncoderExceptions.unsupported(obj);
    }
}
