/*
 * A shared encoder whose static block assembles a descriptor. It starts from a ProtoTagImpl of 1
 * and wraps it with tags 2, 3 and 4 in turn.
 */
package app.core;

import com.google.firebase.encoders.ObjectEncoder;

public final class FourFieldEncoder implements ObjectEncoder {
    public static final FourFieldEncoder INSTANCE = new FourFieldEncoder();

    static {
        Descriptors.build(EncoderExceptions.typed(ProtoTag.class,
                Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                        Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                                Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Every call throws the exception built by EncoderExceptions.unsupported for the given
        // object, so nothing is encoded.
        throw EncoderExceptions.unsupported(obj);
    }
}
