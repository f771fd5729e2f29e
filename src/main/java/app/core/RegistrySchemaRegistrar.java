package app.core;

/**
 * Error handler whose static block registers five nested Marker2 annotations with tags 2 to 5.
 */
public final class RegistrySchemaRegistrar implements ErrorHandler {
    public static final RegistrySchemaRegistrar INSTANCE = new RegistrySchemaRegistrar();

    static {
        Reflect.register(Reflect.annotation(Marker2.class, Reflect.nextTag(Reflect.annotation(Marker2.class, Reflect.nextTag(Reflect.annotation(Marker2.class, Reflect.nextTag(Reflect.annotation(Marker2.class, Reflect.nextTag(Reflect.annotation(Marker2.class, new TagValue(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void fail(Object value, Object context) {
        throw EncoderExceptions.unsupported(value);
    }
}
