/*
 * Sends log payloads through the Google Data Transport runtime to the CCT destination, choosing
 * between two lazily created transports by the configured log source code. The constructor
 * initializes the runtime with the context and gets a factory for that destination. The transport
 * in jsonEncoder exists only when the destination lists a json encoding, while protoEncoder is
 * always set. Wrapping both in Lazy defers building each transport until its first send.
 */
package app.core;

import android.content.Context;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.firebase.components.Lazy;

public final class EventTransport implements EventSender {
    public final LogSourceKey config;
    public Lazy jsonEncoder;
    public final Lazy protoEncoder;

    public EventTransport(Context context, LogSourceKey logSourceKey) {
        this.config = logSourceKey;
        CCTDestination destination = CCTDestination.INSTANCE;
        TransportRuntime.initialize(context);
        TransportFactory c = TransportRuntime.getInstance().newFactory(destination);
        if (destination.getSupportedEncodings().contains(Encoding.of("json"))) {
            this.jsonEncoder = new Lazy(new TransportSupplier(c, 4));
        }
        this.protoEncoder = new Lazy(new TransportSupplier(c, 5));
    }

    public static Event encodeEvent(LogSourceKey logSourceKey, LogEventPayload payload) {
        int i = logSourceKey.code;
        PayloadEvent event = (PayloadEvent) payload;
        // Kind 0 gives a telemetry event and any other kind a data event; the payload must be a
        // PayloadEvent or the cast throws.
        if (event.kind != 0) {
            return Event.ofData(event.toBytes(i));
        }
        return Event.ofTelemetry(event.toBytes(i));
    }

    @Override
    public final void send(LogEventPayload payload) {
        LogSourceKey logSourceKey = this.config;
        // A non-zero code always uses protoEncoder; code 0 uses jsonEncoder and drops the payload
        // without error when that transport was not created.
        if (logSourceKey.code != 0) {
            ((Transport) this.protoEncoder.get()).send(encodeEvent(logSourceKey, payload));
            return;
        }
        Lazy encoder = this.jsonEncoder;
        if (encoder == null) {
            return;
        }
        ((Transport) encoder.get()).send(encodeEvent(logSourceKey, payload));
    }
}
