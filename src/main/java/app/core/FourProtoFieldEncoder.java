/*
 * A shared encoder whose static block assembles a descriptor. It starts from a ProtoTagImpl of 1
 * and wraps it with tags 2, 3 and 4 in turn.
 */
package app.core;

import com.google.firebase.encoders.ObjectEncoder;

public final class FourProtoFieldEncoder implements ObjectEncoder {
    public static final FourProtoFieldEncoder INSTANCE = new FourProtoFieldEncoder();

    static {
        Descriptors.build(EncoderExceptions.typed(ProtoTag.class,
                Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                        Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                                Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Every call throws the exception built by EncoderExceptions.unsupported for the given
        // object, leaving the context untouched.
        throw EncoderExceptions.unsupported(obj);
    }
}
