package app.core;

/**
 * The static block builds a tag chain for fields 1 to 4 and does not store it. encode always
 * throws as unsupported.
 */
public final class FourFieldEncoder implements FieldEncoder {
    public static final FourFieldEncoder INSTANCE = new FourFieldEncoder();

    static {
        TagChains.build(Exceptions.annotate(FieldTag.class,
                TagChains.tagged(Exceptions.annotate(FieldTag.class,
                        TagChains.tagged(Exceptions.annotate(FieldTag.class,
                                TagChains.tagged(Exceptions.annotate(FieldTag.class, new TagBuilder(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Exceptions.unsupported(obj);
    }
}
