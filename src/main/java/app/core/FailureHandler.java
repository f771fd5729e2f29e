package app.core;

/**
 * Error handler that never returns normally; every call ends in a thrown failure.
 */
public final class FailureHandler implements ErrorHandler {
    public static final FailureHandler instance = new FailureHandler();

    static {
        Reflect.register(EncoderExceptions.typed(Marker.class, Reflect.wrap(EncoderExceptions.typed(Marker.class, Reflect.wrap(EncoderExceptions.typed(Marker.class, new Factory(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw EncoderExceptions.failure(obj);
    }
}
