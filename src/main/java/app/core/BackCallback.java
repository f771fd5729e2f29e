package app.core;

/**
 * Stands in for activity's OnBackPressedCallback as FragmentManager registers it: enabled flag
 * and the fragment manager it belongs to.
 */
public final class BackCallback {
    public boolean enabled;
    public final FragmentController fragmentManager;

    public BackCallback(boolean enabled, FragmentController fragmentManager) {
        this.enabled = enabled;
        this.fragmentManager = fragmentManager;
    }
}
