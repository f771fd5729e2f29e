package app.core;

public final class ThrowingFieldMarkerAdapterTwo implements ErrorHandler {
    public static final ThrowingFieldMarkerAdapterTwo INSTANCE = new ThrowingFieldMarkerAdapterTwo();

    static {
        Class<FieldMarker> firstMarker = FieldMarker.class;
        Class<FieldMarker> secondMarker = FieldMarker.class;
        Descriptors.register(Descriptors.annotated(FieldMarker.class,
                Descriptors.withIndex(Descriptors.annotated(secondMarker,
                        Descriptors.withIndex(Descriptors.annotated(firstMarker, new FieldMarkerValue(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object value, Object context) {
        throw EncoderExceptions.asThrowable(value);
    }
}
