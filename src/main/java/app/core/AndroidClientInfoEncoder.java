package app.core;

import java.io.IOException;

public final class AndroidClientInfoEncoder implements FieldEncoder {
    public static final AndroidClientInfoEncoder INSTANCE = new AndroidClientInfoEncoder();
    public static final FieldKey clientTypeKey = FieldKey.of("clientType");
    public static final FieldKey androidClientInfoKey = FieldKey.of("androidClientInfo");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // The input must be an AndroidClientInfo or the cast throws. clientType is always written
        // as ANDROID_FIREBASE, followed by androidClientInfo.
        ClientInfo input = (ClientInfo) obj;
        EncoderContext encoder = (EncoderContext) obj2;
        AndroidClientInfo clientInfo = (AndroidClientInfo) input;
        // getClass() throws on a null input before any field is written.
        clientInfo.getClass();
        ClientType platform = ClientType.ANDROID_FIREBASE;
        encoder.add(clientTypeKey, platform);
        encoder.add(androidClientInfoKey, clientInfo.androidInfo);
    }
}
