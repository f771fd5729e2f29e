/*
 * Encodes a ClientInfo through the Firebase encoders ObjectEncoder interface as two named fields:
 * a fixed clientType and the nested androidClientInfo, which the context encodes with whatever
 * encoder it holds for that value. One shared INSTANCE serves every call because the encoder keeps
 * no state.
 */
package app.core;

import com.google.android.datatransport.cct.internal.ClientInfo;
import com.google.android.datatransport.cct.internal.ClientInfo.ClientType;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class AndroidClientInfoEncoder implements ObjectEncoder {
    public static final AndroidClientInfoEncoder INSTANCE = new AndroidClientInfoEncoder();
    public static final FieldDescriptor clientTypeKey = FieldDescriptor.of("clientType");
    public static final FieldDescriptor androidClientInfoKey = FieldDescriptor.of("androidClientInfo");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ClientInfo input = (ClientInfo) obj;
        ObjectEncoderContext encoder = (ObjectEncoderContext) obj2;
        ClientInfo clientInfo = input;
        // Dereferences the input so that a null ClientInfo fails here with a NullPointerException
        // before any field is added.
        clientInfo.getClass();
        // The client type is always written as ANDROID_FIREBASE and is not read from the input.
        ClientType platform = ClientType.ANDROID_FIREBASE;
        encoder.add(clientTypeKey, platform);
        encoder.add(androidClientInfoKey, clientInfo.getAndroidClientInfo());
    }
}
