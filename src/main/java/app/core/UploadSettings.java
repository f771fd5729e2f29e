/*
 * Immutable profile snapshot. All three fields are final and stored as given, with no checks, so
 * an empty or null selfie value passes through unchanged.
 */
package app.core;

/**
 * The counter's profile: name and selfie, sent with joins and pool uploads.
 */
public final class UploadSettings {
    public final String name;
    public final String selfieDataUri;
    public final String selfieFilePath;

    public UploadSettings(String name, String selfieDataUri, String selfieFilePath) {
        this.name = name;
        this.selfieDataUri = selfieDataUri;
        this.selfieFilePath = selfieFilePath;
    }
}
