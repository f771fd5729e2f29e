package app.core;

public final class ThrowingSchema implements ErrorHandler {
    public static final ThrowingSchema INSTANCE;

    static {
        Class<ProtoMessage> cls = ProtoMessage.class;
        INSTANCE = new ThrowingSchema();
        Reflect.register(Exceptions.annotate(ProtoMessage.class, Reflect.withTag(Exceptions.annotate(cls, new ExtensionRegistry(1)), 2)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // handle never returns normally; every call throws an exception built from obj.
        throw Exceptions.newException(obj);
    }
}
