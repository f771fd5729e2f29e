package app.core;

/**
 * Stands in for the library controller an R8-merged Runnable drives: perform an action, or finish.
 */
public interface ActionController {
    void perform(boolean animate);

    void finish();
}
