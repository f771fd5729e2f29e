package app.core;

/**
 * Error handler whose static block registers an annotation descriptor with Reflect once, when the
 * class loads.
 */
public final class ThrowingRegistrar implements ErrorHandler {
    public static final ThrowingRegistrar INSTANCE = new ThrowingRegistrar();

    static {
        InstanceBuilder instanceBuilder = new InstanceBuilder(1);
        Reflect.register(EncoderExceptions.annotationOf(ProtoMessage.class, Reflect.withTag(EncoderExceptions.annotationOf(ProtoMessage.class, instanceBuilder), 2)));
    }

    @Override
    public final void fail(Object value, Object context) {
        throw EncoderExceptions.unsupported(value);
    }
}
