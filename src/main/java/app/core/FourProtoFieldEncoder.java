package app.core;

public final class FourProtoFieldEncoder implements FieldEncoder {
    public static final FourProtoFieldEncoder INSTANCE = new FourProtoFieldEncoder();

    static {
        // Same pattern as the other field encoders but with proto field tags 1 to 4. The chain is
        // not stored and encode always throws as unsupported.
        TagChains.build(Exceptions.annotateProto(ProtoFieldTag.class,
                TagChains.protoTagged(Exceptions.annotateProto(ProtoFieldTag.class,
                        TagChains.protoTagged(Exceptions.annotateProto(ProtoFieldTag.class,
                                TagChains.protoTagged(Exceptions.annotateProto(ProtoFieldTag.class, new ProtoTagBuilder(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Exceptions.unsupported(obj);
    }
}
