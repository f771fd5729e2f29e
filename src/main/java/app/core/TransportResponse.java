/*
 * An immutable result holding a status code, a redirect URL and a next-request time in
 * milliseconds, all fixed at construction.
 */
package app.core;

import java.net.URL;

/** Result of one upload (CctTransportBackend.HttpResponse role). */
public final class TransportResponse {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestMillis;

    public TransportResponse(int code, URL redirectUrl, long nextRequestMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestMillis = nextRequestMillis;
    }
}
