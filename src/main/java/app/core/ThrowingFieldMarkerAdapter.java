/*
 * Shared ErrorHandler that throws for every value passed to encode; class loading registers one
 * descriptor built by wrapping a ProtoTagImpl(1) with withTag 2, 3 and 4 in turn, each layer typed
 * as ProtoTag.
 */
package app.core;

public final class ThrowingFieldMarkerAdapter implements ErrorHandler {
    public static final ThrowingFieldMarkerAdapter INSTANCE = new ThrowingFieldMarkerAdapter();

    static {
        Descriptors.register(EncoderExceptions.typed(ProtoTag.class,
                Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                        Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                                Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw EncoderExceptions.unsupported(value);
    }
}
