/*
 * Waits for a future's result and keeps waiting when interrupted; it returns the value, or throws
 * ExecutionException for a failed future.
 */
package app.core;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Stands in for concurrent-futures' getUninterruptibly (Guava's Futures.getDone): the value of a
 * finished future, waiting through interrupts.
 */
public final class FutureValues {
    private FutureValues() {
    }

    public static Object getDone(Future future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            // The interrupt is restored once on exit, so even two interrupts during the wait leave
            // the caller's flag set after the value returns.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
