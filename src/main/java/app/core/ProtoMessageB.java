package app.core;

public final class ProtoMessageB extends za1 implements GeneratedMessageInterface {
    private static final ProtoMessageB defaultInstance = new ProtoMessageB();
    // Field names are read reflectively by the message schema.
    private int zzd;
    private int zze;
    private int zzf;
    private int zzh;
    private ProtoList zzg = ProtoArrayList.EMPTY;

    static {
        za1.h(ProtoMessageB.class, defaultInstance);
    }

    @Override
    public final Object m(int methodToInvoke, za1 arg) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] objects = {"", "", ValueVerifiers.LIST_VERIFIER, "", "", ""};
                ProtoMessageB defaultInstance = ProtoMessageB.defaultInstance;
                return new ag1(defaultInstance, "", objects);
            }
            case 3:
                return new ProtoMessageB();
            case 4:
                return new LiteBuilder(21, defaultInstance);
            case 5:
                return defaultInstance;
            default:
                return null;
        }
    }
}
