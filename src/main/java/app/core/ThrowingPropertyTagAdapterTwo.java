package app.core;

public final class ThrowingPropertyTagAdapterTwo implements ErrorHandler {
    public static final ThrowingPropertyTagAdapterTwo INSTANCE = new ThrowingPropertyTagAdapterTwo();

    static {
        Descriptors.register(EncoderExceptions.typedWith(PropertyTag.class, new PropertyTagValue(1)));
    }

    @Override
    public final void handle(Object value, Object context) {
        throw EncoderExceptions.asThrowable(value);
    }
}
