package app.core;

public final class ServerSheetProto extends LiteMessageBase implements LiteMessageView {
    private static final ServerSheetProto DEFAULT_INSTANCE;

    static {
        ServerSheetProto serverSheetProto = new ServerSheetProto();
        DEFAULT_INSTANCE = serverSheetProto;
        LiteMessageBase.registerDefaultInstance(ServerSheetProto.class, serverSheetProto);
    }

    @Override
    public final Object dynamicMethod(int i, LiteMessageBase message) {
        int i1 = i - 1;
        if (i1 != 0) {
            if (i1 != 2) {
                if (i1 != 3) {
                    if (i1 != 4) {
                        if (i1 != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new MessageBuilder(DEFAULT_INSTANCE);
                }
                return new ServerSheetProto();
            }
            return new RawMessageInfo(DEFAULT_INSTANCE, "\u0001\u0000", (Object[]) null);
        }
        return (byte) 1;
    }
}
