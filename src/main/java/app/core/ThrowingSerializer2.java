package app.core;

public final class ThrowingSerializer2 implements ErrorHandler {
    public static final ThrowingSerializer2 INSTANCE = new ThrowingSerializer2();

    static {
        Class<Marker2> first = Marker2.class;
        Class<Marker2> second = Marker2.class;
        Class<Marker2> third = Marker2.class;
        Class<Marker2> fourth = Marker2.class;
        // Runs once when the class initializes, after INSTANCE exists. The links nest four deep,
        // with indexes 2 through 5.
        Reflect.register(Reflect.link(Marker2.class,
                Reflect.withIndex(Reflect.link(fourth,
                        Reflect.withIndex(Reflect.link(third,
                                Reflect.withIndex(Reflect.link(second,
                                        Reflect.withIndex(Reflect.link(first, new Factory2(1)), 2)), 3)), 4)), 5)));
    }

    /**
     * Always throws; other is ignored.
     */
    @Override
    public final void fail(Object value, Object other) {
        throw EncoderExceptions.unsupported(value);
    }
}
