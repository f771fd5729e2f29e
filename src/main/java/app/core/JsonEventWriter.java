/*
 * Builds one JSON data encoder from class-to-encoder maps, then encodes each value to the same
 * writer. finish only flushes, so the writer stays open for its owner to close.
 */
package app.core;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Writes events as JSON to a writer (firebase-encoders-json JsonValueObjectEncoderContext role),
 * using the real JsonDataEncoderBuilder with the given encoders. Object encoders may be real
 * ObjectEncoders or ErrorHandler stand-ins, whose encode method is used.
 */
public final class JsonEventWriter {
    public final Writer writer;
    private final DataEncoder encoder;

    public JsonEventWriter(Writer writer, Map objectEncoders, Map valueEncoders, Object fallback, boolean ignoreNullValues) {
        this.writer = writer;
        JsonDataEncoderBuilder builder = new JsonDataEncoderBuilder();
        // The maps are raw. Keys must be Class objects and values encoders, or the casts throw
        // ClassCastException during construction.
        for (Object entry : objectEncoders.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            builder.registerEncoder((Class) e.getKey(), asObjectEncoder(e.getValue()));
        }
        for (Object entry : valueEncoders.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            builder.registerEncoder((Class) e.getKey(), (ValueEncoder) e.getValue());
        }
        // A null fallback registers no fallback encoder, leaving unregistered types to the
        // builder's own handling.
        if (fallback != null) {
            builder.registerFallbackEncoder(asObjectEncoder(fallback));
        }
        // Sets whether the encoder skips fields whose value is null.
        builder.ignoreNullValues(ignoreNullValues);
        this.encoder = builder.build();
    }

    private static ObjectEncoder<Object> asObjectEncoder(Object value) {
        if (value instanceof ObjectEncoder) {
            return (ObjectEncoder<Object>) value;
        }
        // Any value that is not an ObjectEncoder must be an ErrorHandler, or this cast throws. Its
        // encode method is adapted into an ObjectEncoder lambda.
        ErrorHandler handler = (ErrorHandler) value;
        return (v, context) -> handler.encode(v, context);
    }

    /** Encodes one value as JSON to the writer. */
    public void writeEvent(Object value) throws IOException {
        // Each call writes one JSON value, and this code adds no separator between successive
        // values.
        encoder.encode(value, writer);
    }

    /** Flushes what has been written. */
    public void finish() throws IOException {
        writer.flush();
    }
}
