/*
 * Shared ErrorHandler that throws for every value; first use of the class registers one typed
 * ProtoTagImpl(1) descriptor.
 */
package app.core;

public final class ThrowingPropertyTagAdapterThree implements ErrorHandler {
    public static final ThrowingPropertyTagAdapterThree INSTANCE = new ThrowingPropertyTagAdapterThree();

    static {
        Descriptors.register(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw EncoderExceptions.unsupported(value);
    }
}
