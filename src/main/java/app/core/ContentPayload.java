/*
 * Holds one PCountPreferences reference, set at construction and never replaced.
 */
package app.core;

/** A content payload (ContentInfoCompat role) over the PCountPreferences that wraps a ContentInfo. */
public final class ContentPayload {
    public final PCountPreferences compat;

    public ContentPayload(PCountPreferences compat) {
        this.compat = compat;
    }
}
