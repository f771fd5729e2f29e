package app.core;

public final class ThreeFieldEncoder implements FieldEncoder {
    public static final ThreeFieldEncoder INSTANCE = new ThreeFieldEncoder();

    static {
        // Builds a tag chain for fields 1 to 3 and discards the result. encode always throws as
        // unsupported.
        TagChains.build(Exceptions.annotate(FieldTag.class,
                TagChains.tagged(Exceptions.annotate(FieldTag.class,
                        TagChains.tagged(Exceptions.annotate(FieldTag.class, new TagBuilder(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Exceptions.unsupported(obj);
    }
}
