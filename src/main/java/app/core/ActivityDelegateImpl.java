package app.core;

/**
 * Stands in for appcompat's AppCompatDelegateImpl, the delegate of an activity or dialog.
 */
public abstract class ActivityDelegateImpl extends AppCompatDelegate {
}
