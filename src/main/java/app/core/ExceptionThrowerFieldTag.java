package app.core;

public final class ExceptionThrowerFieldTag implements ErrorHandler {
    public static final ExceptionThrowerFieldTag INSTANCE = new ExceptionThrowerFieldTag();

    static {
        Class<FieldTag> tagClass = FieldTag.class;
        Descriptors.register(Exceptions.typed(FieldTag.class,
                Descriptors.withTag(Exceptions.typed(tagClass, new FieldTagValue(1)), 2)));
    }

    @Override
    public final void handle(Object value, Object context) {
        throw Exceptions.asThrowable(value);
    }
}
