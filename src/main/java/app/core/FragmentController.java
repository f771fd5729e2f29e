/*
 * Abstract base holding a back callback and its dispatcher as mutable fields; subclasses supply
 * how pending actions run and how the back stack pops.
 */
package app.core;

/**
 * Stands in for fragment's FragmentManager as its back callback uses it: pending actions, the back
 * stack, its own back callback and the dispatcher it defers to.
 */
public abstract class FragmentController {
    public BackCallback backCallback;
    public BackCallbackDispatcher backDispatcher;

    public abstract boolean executePendingActions(boolean allowStateLoss);

    public abstract boolean popBackStackImmediate();
}
