package app.core;

public final class FiveFieldEncoder implements FieldEncoder {
    public static final FiveFieldEncoder INSTANCE = new FiveFieldEncoder();

    static {
        // Builds a tag chain for fields 1 to 5, innermost first, and does not store it. encode
        // always throws as unsupported.
        TagChains.build(Exceptions.annotate(FieldTag.class,
                TagChains.tagged(Exceptions.annotate(FieldTag.class,
                        TagChains.tagged(Exceptions.annotate(FieldTag.class,
                                TagChains.tagged(Exceptions.annotate(FieldTag.class,
                                        TagChains.tagged(Exceptions.annotate(FieldTag.class, new TagBuilder(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Exceptions.unsupported(obj);
    }
}
