package app.core;

/**
 * The static block registers message info when the class loads, before instance is usable.
 */
public final class ExceptionThrowingHandler implements ErrorHandler {
    public static final ExceptionThrowingHandler instance;

    static {
        instance = new ExceptionThrowingHandler();
        Reflect.register(EncoderExceptions.messageInfo(ProtoMessage.class, new ExtensionRegistry(1)));
    }

    @Override
    public final void handle(Object displayMessage, Object debugMessage) {
        throw EncoderExceptions.newException(displayMessage);
    }
}
