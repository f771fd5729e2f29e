package app.core;

public final class ThrowingSerializer implements ErrorHandler {
    public static final ThrowingSerializer INSTANCE = new ThrowingSerializer();

    static {
        Class<Marker> first = Marker.class;
        Class<Marker> second = Marker.class;
        Class<Marker> third = Marker.class;
        // Runs once when the class initializes, after INSTANCE already exists.
        Reflect.register(EncoderExceptions.attach(Marker.class, Reflect.withDepth(EncoderExceptions.attach(third, Reflect.withDepth(EncoderExceptions.attach(second, Reflect.withDepth(EncoderExceptions.attach(first, new Factory(1)), 2)), 3)), 4)));
    }

    /**
     * Never returns normally; every call throws and ignores other.
     */
    @Override
    public final void fail(Object value, Object other) {
        throw EncoderExceptions.unsupported(value);
    }
}
