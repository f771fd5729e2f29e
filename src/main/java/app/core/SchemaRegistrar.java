package app.core;

/**
 * Error handler whose static block registers a tagged annotation for Marker at class load.
 */
public final class SchemaRegistrar implements ErrorHandler {
    public static final SchemaRegistrar INSTANCE = new SchemaRegistrar();

    static {
        Reflect.register(EncoderExceptions.annotationFor(Marker.class, Reflect.tagged(EncoderExceptions.annotationFor(Marker.class, new Factory(1)), 2)));
    }

    @Override
    public final void fail(Object value, Object context) {
        throw EncoderExceptions.unsupported(value);
    }
}
