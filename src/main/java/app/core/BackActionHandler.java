package app.core;

/**
 * Stands in for OnBackPressedDispatcher's back-invoked (kinds 0 and 2) and back-cancelled (kind 1)
 * handlers: invoked dispatches the back press, cancelled drops the pending callback.
 */
public final class BackActionHandler implements Runnable {
    public final BackCallbackDispatcher dispatcher;
    public final int kind;

    public BackActionHandler(BackCallbackDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            dispatcher.pendingCallback = null;
        } else {
            dispatcher.dispatchBack();
        }
    }
}
