/*
 * Only holds the PCountPreferences passed at construction, in a final field, and has no behavior
 * of its own.
 */
package app.core;

/** Kind 1 handler before API 26; keeps the PCountPreferences that created it. */
public final class MenuHandlerLegacy {
    public final PCountPreferences owner;

    public MenuHandlerLegacy(PCountPreferences owner) {
        this.owner = owner;
    }
}
