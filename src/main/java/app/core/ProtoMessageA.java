/*
 * A lite protocol message with five private fields; its shared default instance is registered when
 * the class loads, and dynamicMethod hands out schema, instances and builders.
 */
package app.core;

public final class ProtoMessageA extends LiteMessageBase implements LiteMessageView {
    private static final ProtoMessageA defaultInstance = new ProtoMessageA();
    // Field names are read reflectively by the message schema.
    private int zzd;
    private boolean zzg;
    private int zzh;
    private String zze = "";
    private int zzf = 1;

    static {
        LiteMessageBase.registerDefaultInstance(ProtoMessageA.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, LiteMessageBase arg) {
        // methodToInvoke is shifted down by one, so 1 returns byte 1, 3 returns schema info, 4 a
        // new message, 5 a builder and 6 the shared default instance; 2 and any other value return
        // null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] objects = {"", "", "", ValueVerifiers.TYPE_VERIFIER, "", ""};
                return new RawMessageInfo(defaultInstance, "", objects);
            }
            case 3:
                return new ProtoMessageA();
            case 4:
                return new LiteBuilder(19, defaultInstance);
            case 5:
                return defaultInstance;
            default:
                return null;
        }
    }
}
