/*
 * Both fields are final, so an instance keeps the same timeout and encoder for as long as it is
 * used.
 */
package app.core;

/**
 * Upload settings (CctTransportBackend role): the read timeout in milliseconds and the encoder,
 * a PCountPreferences whose wrapped is a TypeAdapterRegistry.
 */
public class TransportConfig {
    public final int readTimeout;
    public final PCountPreferences encoder;

    public TransportConfig(int readTimeout, PCountPreferences encoder) {
        this.readTimeout = readTimeout;
        this.encoder = encoder;
    }
}
