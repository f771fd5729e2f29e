/*
 * Keeps the creating PCountPreferences in a final field set once by the constructor, and has no
 * other state or behavior.
 */
package app.core;

/** Kind 1 handler on API 26 and later; keeps the PCountPreferences that created it. */
public final class MenuHandlerV26 {
    public final PCountPreferences owner;

    public MenuHandlerV26(PCountPreferences owner) {
        this.owner = owner;
    }
}
