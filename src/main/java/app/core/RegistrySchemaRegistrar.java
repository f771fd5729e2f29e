/*
 * Holds a singleton error handler whose encode rejects every value by throwing the exception built
 * by EncoderExceptions.unsupported. Class initialization creates INSTANCE and then runs the static
 * registration, so both are done before outside code can use the class.
 */
package app.core;

/**
 * Error handler whose static block registers five nested ProtoTag annotations with tags 2 to 5.
 */
public final class RegistrySchemaRegistrar implements ErrorHandler {
    public static final RegistrySchemaRegistrar INSTANCE = new RegistrySchemaRegistrar();

    static {
        Descriptors.register(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw EncoderExceptions.unsupported(value);
    }
}
