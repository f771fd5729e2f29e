/*
 * Shared ErrorHandler that rejects every value by throwing; first use of the class registers one
 * typed ProtoTagImpl(1) descriptor.
 */
package app.core;

public final class ExceptionThrowerPropertyTag implements ErrorHandler {
    public static final ExceptionThrowerPropertyTag INSTANCE = new ExceptionThrowerPropertyTag();

    static {
        Descriptors.register(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw EncoderExceptions.unsupported(value);
    }
}
