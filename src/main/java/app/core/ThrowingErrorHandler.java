/*
 * A shared ErrorHandler whose encode always throws the exception EncoderExceptions.unsupported
 * builds from the error tag. Loading the class registers a value nested from ProtoTagImpl(1)
 * through withTag 2 and 3.
 */
package app.core;

public final class ThrowingErrorHandler implements ErrorHandler {

    public static final ThrowingErrorHandler INSTANCE = new ThrowingErrorHandler();

    @Override
    public final void encode(Object errorTag, Object targetTag) {
        throw EncoderExceptions.unsupported(errorTag);
    }

    static {
        Descriptors.register(
                EncoderExceptions.typed(
                        ProtoTag.class,
                        Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)
                )
        );
    }
}
