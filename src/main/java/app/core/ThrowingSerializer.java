/*
 * An error handler whose encode always throws; loading the class registers a descriptor built from
 * four nested tags.
 */
package app.core;

public final class ThrowingSerializer implements ErrorHandler {
    public static final ThrowingSerializer INSTANCE = new ThrowingSerializer();

    static {
        // Tag 1 is innermost, and each wrapping adds the next number outward, up to 4.
        Descriptors.register(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object value, Object other) {
        throw EncoderExceptions.unsupported(value);
    }
}
