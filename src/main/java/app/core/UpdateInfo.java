/*
 * Immutable value for one offered release: display name and version, numeric versionCode, download
 * url, checksum and release notes. All fields are final and set only by the constructor, which
 * stores its arguments without checks, so null or empty values pass through unchanged.
 */
package app.core;

/**
 * A newer app release offered by the hub.
 */
public final class UpdateInfo {
    public final String appName;
    public final String versionName;
    public final int versionCode;
    public final String url;
    public final String checksum;
    public final String releaseNotes;

    public UpdateInfo(String appName, String versionName, int versionCode, String url, String checksum, String releaseNotes) {
        this.appName = appName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.url = url;
        this.checksum = checksum;
        this.releaseNotes = releaseNotes;
    }
}
