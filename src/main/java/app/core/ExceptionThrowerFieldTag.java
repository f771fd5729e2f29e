package app.core;

public final class ExceptionThrowerFieldTag implements ErrorHandler {
    public static final ExceptionThrowerFieldTag INSTANCE = new ExceptionThrowerFieldTag();

    static {
        Class<FieldTag> tagClass = FieldTag.class;
        Descriptors.register(EncoderExceptions.typed(FieldTag.class,
                Descriptors.withTag(EncoderExceptions.typed(tagClass, new FieldTagValue(1)), 2)));
    }

    @Override
    public final void handle(Object value, Object context) {
        throw EncoderExceptions.asThrowable(value);
    }
}
