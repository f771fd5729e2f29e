/*
 * Creates a lifecycle tracker for an owner and feeds it events converted with toEvent. Every event
 * is handled on the main thread, through a Handler bound to the main looper, whichever thread
 * calls postEvent.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for lifecycle-service's ServiceLifecycleDispatcher: posts each event to the service's
 * lifecycle at the front of the main queue, so it is handled before other posted work.
 */
public final class ServiceEventDispatcher {
    public final LifecycleTracker lifecycle;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ServiceEventDispatcher(LifecycleProvider owner) {
        this.lifecycle = new LifecycleTracker(owner);
    }

    public void postEvent(LifecycleEvent event) {
        // Each event jumps ahead of messages already waiting in the main queue.
        handler.postAtFrontOfQueue(() -> lifecycle.handleLifecycleEvent(event.toEvent()));
    }
}
