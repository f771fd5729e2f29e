package app.core;

import android.content.Context;

/**
 * Sends events through one of two channels, chosen by the log source code.
 */
public final class EventTransport implements EventSender {
    public final LogSourceKey config;
    public LazyProvider jsonEncoder;
    public final LazyProvider protoEncoder;

    public EventTransport(Context context, LogSourceKey logSourceKey) {
        this.config = logSourceKey;
        Destination destination = Destination.INSTANCE;
        // The registry must be initialized before getInstance is called.
        TransportRegistry.initialize(context);
        ScanFeedback c = TransportRegistry.getInstance().newFactory(destination);
        // The JSON channel exists only when the destination lists that encoding. Otherwise
        // jsonEncoder stays null.
        if (Destination.SUPPORTED_ENCODINGS.contains(new EncodingName("json"))) {
            this.jsonEncoder = new LazyProvider(new TransportSupplier(c, 4));
        }
        this.protoEncoder = new LazyProvider(new TransportSupplier(c, 5));
    }

    public static TransportEvent encodeEvent(LogSourceKey logSourceKey, EventPayload payload) {
        int i = logSourceKey.code;
        PayloadEvent event = (PayloadEvent) payload;
        // Events of kind 0 go out at VERY_LOW priority. Every other kind goes out at DEFAULT.
        if (event.kind != 0) {
            return new TransportEvent(event.toBytes(i), EventPriority.DEFAULT);
        }
        return new TransportEvent(event.toBytes(i), EventPriority.VERY_LOW);
    }

    @Override
    public final void send(EventPayload payload) {
        LogSourceKey logSourceKey = this.config;
        // A nonzero code always uses the proto channel.
        if (logSourceKey.code != 0) {
            ((TransportChannel) this.protoEncoder.get()).send(encodeEvent(logSourceKey, payload));
            return;
        }
        LazyProvider encoder = this.jsonEncoder;
        // With code 0 and no JSON support, the event is silently dropped.
        if (encoder == null) {
            return;
        }
        ((TransportChannel) encoder.get()).send(encodeEvent(logSourceKey, payload));
    }
}
