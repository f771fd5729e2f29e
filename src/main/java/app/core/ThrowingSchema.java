package app.core;

public final class ThrowingSchema implements ErrorHandler {
    public static final ThrowingSchema INSTANCE;

    static {
        Class<ProtoMessage> cls = ProtoMessage.class;
        INSTANCE = new ThrowingSchema();
        Reflect.register(EncoderExceptions.annotate(ProtoMessage.class, Reflect.withTag(EncoderExceptions.annotate(cls, new ExtensionRegistry(1)), 2)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // handle never returns normally; every call throws an exception built from obj.
        throw EncoderExceptions.newException(obj);
    }
}
