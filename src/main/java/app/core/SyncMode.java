/*
 * Two modes, each pairing a lowercase key string with an uppercase label string.
 */
package app.core;

/**
 * Counting mode: online sessions or the offline cloud pool.
 */
public enum SyncMode {
    ONLINE("online", "ONLINE"),
    OFFLINE("offline", "OFFLINE");

    public final String key;
    public final String label;

    SyncMode(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
