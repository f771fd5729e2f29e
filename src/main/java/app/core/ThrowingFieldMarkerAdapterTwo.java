/*
 * Shared ErrorHandler that throws for every value passed to encode; class loading registers a
 * ProtoTagImpl(1) descriptor wrapped with withTag 2 and then 3.
 */
package app.core;

public final class ThrowingFieldMarkerAdapterTwo implements ErrorHandler {
    public static final ThrowingFieldMarkerAdapterTwo INSTANCE = new ThrowingFieldMarkerAdapterTwo();

    static {
        Descriptors.register(EncoderExceptions.typed(ProtoTag.class,
                Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                        Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw EncoderExceptions.unsupported(value);
    }
}
