package app.core;

public final class ThrowingFieldMarkerAdapter implements ErrorHandler {
    public static final ThrowingFieldMarkerAdapter INSTANCE = new ThrowingFieldMarkerAdapter();

    static {
        Class<FieldMarker> firstMarker = FieldMarker.class;
        Class<FieldMarker> secondMarker = FieldMarker.class;
        Class<FieldMarker> thirdMarker = FieldMarker.class;
        Descriptors.register(Descriptors.annotated(FieldMarker.class,
                Descriptors.withIndex(Descriptors.annotated(thirdMarker,
                        Descriptors.withIndex(Descriptors.annotated(secondMarker,
                                Descriptors.withIndex(Descriptors.annotated(firstMarker, new FieldMarkerValue(1)), 2)), 3)), 4)));
    }

    @Override
    public final void handle(Object value, Object context) {
        throw EncoderExceptions.asThrowable(value);
    }
}
