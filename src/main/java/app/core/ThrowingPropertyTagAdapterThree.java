package app.core;

public final class ThrowingPropertyTagAdapterThree implements ErrorHandler {
    public static final ThrowingPropertyTagAdapterThree INSTANCE = new ThrowingPropertyTagAdapterThree();

    static {
        Descriptors.register(EncoderExceptions.typedWith(PropertyTag.class, new PropertyTagValue(1)));
    }

    @Override
    public final void handle(Object value, Object context) {
        throw EncoderExceptions.asThrowable(value);
    }
}
