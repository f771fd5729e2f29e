/*
 * Error handler whose encode never returns: it throws the exception EncoderExceptions.unsupported
 * builds from the display message. Loading the class also registers a tag descriptor.
 */
package app.core;

public final class ExceptionThrowingHandler implements ErrorHandler {
    public static final ExceptionThrowingHandler instance;

    static {
        instance = new ExceptionThrowingHandler();
        Descriptors.register(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)));
    }

    @Override
    public final void encode(Object displayMessage, Object debugMessage) {
        throw EncoderExceptions.unsupported(displayMessage);
    }
}
