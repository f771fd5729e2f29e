/*
 * Shared singleton handler whose encode rejects every object by throwing the exception built by
 * EncoderExceptions.unsupported; loading the class registers one descriptor nested through three
 * ProtoTag wrappers.
 */
package app.core;

public final class FailureHandler implements ErrorHandler {
    public static final FailureHandler instance = new FailureHandler();

    static {
        Descriptors.register(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw EncoderExceptions.unsupported(obj);
    }
}
