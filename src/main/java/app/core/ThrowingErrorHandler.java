package app.core;

import app.core.s01;

/**
 * Stateless handler that never returns normally; share INSTANCE.
 */
public final class ThrowingErrorHandler implements ErrorHandler {

    public static final ThrowingErrorHandler INSTANCE = new ThrowingErrorHandler();

    @Override
    public final void handleError(Object errorTag, Object targetTag) {
        // Always throws. Only errorTag goes into the exception.
        throw EncoderExceptions.wrap(errorTag);
    }

    static {
        Reflect.register(
                EncoderExceptions.tag(
                        ProtoMessage.class,
                        Reflect.wrap(EncoderExceptions.tag(ProtoMessage.class, Reflect.wrap(EncoderExceptions.tag(ProtoMessage.class, new s01(1)), 2)), 3)
                )
        );
    }
}
