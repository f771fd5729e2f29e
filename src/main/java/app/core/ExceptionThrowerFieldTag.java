/*
 * Shared ErrorHandler whose encode always throws the exception that EncoderExceptions.unsupported
 * builds for the value; loading the class registers one ProtoTagImpl(1) descriptor wrapped by
 * withTag 2.
 */
package app.core;

public final class ExceptionThrowerFieldTag implements ErrorHandler {
    public static final ExceptionThrowerFieldTag INSTANCE = new ExceptionThrowerFieldTag();

    static {
        Descriptors.register(EncoderExceptions.typed(ProtoTag.class,
                Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw EncoderExceptions.unsupported(value);
    }
}
