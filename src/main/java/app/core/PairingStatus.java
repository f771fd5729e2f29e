/*
 * A lite message holding a label and an integer status code, with one shared default instance
 * registered with LiteMessageBase when the class loads. dynamicMethod answers runtime requests by
 * number: 1 returns the byte 1, 3 the message info, 4 a new empty message, 5 a builder over the
 * default, and 6 the default itself. Any other number, 2 included, gives null.
 */
package app.core;

public final class PairingStatus extends LiteMessageBase implements LiteMessageView {
    private static final PairingStatus DEFAULT_INSTANCE;
    private int bitField;
    private String label_ = "";
    private int statusCode_;

    static {
        PairingStatus pairingStatus = new PairingStatus();
        DEFAULT_INSTANCE = pairingStatus;
        LiteMessageBase.registerDefaultInstance(PairingStatus.class, pairingStatus);
    }

    public static PairingStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int i, LiteMessageBase message) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", StatusCodeVerifier.INSTANCE, ""});
        }
        if (i2 == 3) {
            return new PairingStatus();
        }
        if (i2 == 4) {
            return new LiteBuilder(11, DEFAULT_INSTANCE);
        }
        if (i2 != 5) {
            return null;
        }
        return DEFAULT_INSTANCE;
    }

    public final String getLabel() {
        return this.label_;
    }

    // maps the stored code 0..4 to 1..5; unknown codes give 1
    public final int getState() {
        int i = this.statusCode_;
        int i2 = 1;
        if (i != 0) {
            i2 = 2;
            if (i != 1) {
                i2 = 3;
                if (i != 2) {
                    i2 = 4;
                    if (i != 3) {
                        i2 = i != 4 ? 0 : 5;
                    }
                }
            }
        }
        // For example, code 3 gives 4, while code 9 leaves 0 here and so returns 1.
        return i2 == 0 ? 1 : i2;
    }
}
