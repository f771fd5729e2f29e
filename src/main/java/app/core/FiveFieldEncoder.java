/*
 * A shared encoder whose static block assembles a descriptor. It starts from a ProtoTagImpl of 1
 * and wraps it with tags 2, 3, 4 and 5 in turn. encode supports no object type.
 */
package app.core;

import com.google.firebase.encoders.ObjectEncoder;

public final class FiveFieldEncoder implements ObjectEncoder {
    public static final FiveFieldEncoder INSTANCE = new FiveFieldEncoder();

    static {
        // Runs once, when the class is first initialized, for example on first access to INSTANCE.
        Descriptors.build(EncoderExceptions.typed(ProtoTag.class,
                Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                        Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                                Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class,
                                        Descriptors.withTag(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Any object passed here raises the exception from EncoderExceptions.unsupported, and
        // nothing is written.
        throw EncoderExceptions.unsupported(obj);
    }
}
