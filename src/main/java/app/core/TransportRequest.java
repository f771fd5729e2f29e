/*
 * An immutable triple whose fields are untyped, so each reader must cast first, second and third
 * back to their roles.
 */
package app.core;

/**
 * One upload request (CctTransportBackend.HttpRequest role): first is the URL, second the
 * BatchedLogRequest body, third the API key or null.
 */
public final class TransportRequest {
    public final Object first;
    public final Object second;
    public final Object third;

    public TransportRequest(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
