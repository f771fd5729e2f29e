package app.core;

/**
 * Error handler whose static block registers an annotation descriptor with Descriptors once, when the
 * class loads.
 */
public final class ThrowingRegistrar implements ErrorHandler {
    public static final ThrowingRegistrar INSTANCE = new ThrowingRegistrar();

    static {
        Descriptors.register(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw EncoderExceptions.unsupported(value);
    }
}
