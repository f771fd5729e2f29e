/*
 * A lite protocol message with four int fields and one list field that starts as the shared EMPTY
 * list; its default instance is registered when the class loads.
 */
package app.core;

public final class ProtoMessageB extends LiteMessageBase implements LiteMessageView {
    private static final ProtoMessageB defaultInstance = new ProtoMessageB();
    // Field names are read reflectively by the message schema.
    private int zzd;
    private int zze;
    private int zzf;
    private int zzh;
    private ProtoList zzg = ProtoArrayList.EMPTY;

    static {
        LiteMessageBase.registerDefaultInstance(ProtoMessageB.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, LiteMessageBase arg) {
        // methodToInvoke is shifted down by one, so 1 returns byte 1, 3 returns schema info, 4 a
        // new message, 5 a builder and 6 the default instance; every other value returns null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] objects = {"", "", ValueVerifiers.LIST_VERIFIER, "", "", ""};
                return new RawMessageInfo(defaultInstance, "", objects);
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
