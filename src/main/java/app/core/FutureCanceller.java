/*
 * Cancels the future with mayInterruptIfRunning set to false, so a task already running is not
 * interrupted; cancelling a finished future has no effect.
 */
package app.core;

import java.util.concurrent.Future;

/**
 * Stands in for concurrent-futures-ktx's await() cancellation hook: cancels the future.
 */
public final class FutureCanceller implements Runnable {
    public final int kind;
    public final Future future;

    public FutureCanceller(int kind, Future future) {
        this.kind = kind;
        this.future = future;
    }

    @Override
    public void run() {
        future.cancel(false);
    }
}
