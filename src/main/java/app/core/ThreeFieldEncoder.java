/*
 * A shared encoder whose static block assembles a descriptor. It starts from a ProtoTagImpl of 1
 * and wraps it with tags 2 and 3 in turn.
 */
package app.core;

import com.google.firebase.encoders.ObjectEncoder;

public final class ThreeFieldEncoder implements ObjectEncoder {
    public static final ThreeFieldEncoder INSTANCE = new ThreeFieldEncoder();

    static {
        Descriptors.build(EncoderExceptions.typed(ProtoTag.class,
                Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                        Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Every call throws the exception from EncoderExceptions.unsupported, so nothing is
        // encoded.
        throw EncoderExceptions.unsupported(obj);
    }
}
