package app.core;

/**
 * Error handler whose static block registers a tagged annotation for ProtoTag at class load.
 */
public final class SchemaRegistrar implements ErrorHandler {
    public static final SchemaRegistrar INSTANCE = new SchemaRegistrar();

    static {
        Descriptors.register(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw EncoderExceptions.unsupported(value);
    }
}
