/*
 * A non-instantiable helper: prepare("Uploader") gives "TransportRuntime.Uploader", and a null tag
 * gives "TransportRuntime.null" through string concatenation.
 */
package app.core;

/** Log tags of the transport runtime (datatransport Logging role). */
public final class TransportLog {
    private TransportLog() {
    }

    /** Returns the full log tag for a component, "TransportRuntime." plus its name. */
    public static String prepare(String tag) {
        return "TransportRuntime." + tag;
    }
}
