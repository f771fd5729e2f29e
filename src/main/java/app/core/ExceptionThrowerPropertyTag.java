package app.core;

public final class ExceptionThrowerPropertyTag implements ErrorHandler {
    public static final ExceptionThrowerPropertyTag INSTANCE = new ExceptionThrowerPropertyTag();

    static {
        Descriptors.register(EncoderExceptions.typedWith(PropertyTag.class, new PropertyTagValue(1)));
    }

    @Override
    public final void handle(Object value, Object context) {
        throw EncoderExceptions.asThrowable(value);
    }
}
