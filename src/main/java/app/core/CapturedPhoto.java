/*
 * Two immutable strings, a file path and a data URI; nothing here checks that they agree.
 */
package app.core;

/** A saved selfie: the JPEG file's path and the same bytes as a data URI. */
public final class CapturedPhoto {
    public final String path;
    public final String dataUri;

    public CapturedPhoto(String path, String dataUri) {
        this.path = path;
        this.dataUri = dataUri;
    }
}
