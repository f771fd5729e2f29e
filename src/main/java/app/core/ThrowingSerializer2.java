/*
 * Rejects every value in encode, the same way ThrowingSerializer does, but its class setup
 * registers a descriptor nested five levels deep.
 */
package app.core;

public final class ThrowingSerializer2 implements ErrorHandler {
    public static final ThrowingSerializer2 INSTANCE = new ThrowingSerializer2();

    static {
        // Tag 1 sits innermost and 5 outermost; the registration runs once, when the class is
        // first loaded.
        Descriptors.register(EncoderExceptions.typed(ProtoTag.class,
                Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                        Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                                Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                                        Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(Object value, Object other) {
        throw EncoderExceptions.unsupported(value);
    }
}
