/*
 * A Provider that asks the datatransport factory for a new transport under a fixed name on each
 * call to get, with the encoding chosen by kind.
 */
package app.core;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

/**
 * Stands in for ML Kit's shaded transport supplier: kind 4 gets the JSON transport, any other
 * kind the proto one, both for raw byte payloads.
 */
public final class TransportSupplier implements Provider {
    public final TransportFactory factory;
    public final int kind;

    public TransportSupplier(TransportFactory factory, int kind) {
        this.factory = factory;
        this.kind = kind;
    }

    @Override
    public Object get() {
        Encoding encoding = Encoding.of(kind == 4 ? "json" : "proto");
        // The transformer returns the byte array unchanged, so callers must hand over payloads
        // that are already encoded.
        return factory.getTransport("FIREBASE_ML_SDK", byte[].class, encoding, bytes -> bytes);
    }
}
