/*
 * Awaits a ListenableFuture from a coroutine. A finished future yields its value at once or throws
 * its failure cause; an unfinished one suspends the continuation, and a listener on the future
 * resumes it.
 */
package app.core;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

import kotlin.coroutines.Continuation;

public abstract class FutureAwaiter {
    public static final Object await(ListenableFuture cameraProviderFuture, Continuation continuation) {
        try {
            try {
                // getDone throws ExecutionException without declaring it; this lets the catch below compile
                if (false) {
                    throw (ExecutionException) null;
                }
                if (cameraProviderFuture.isDone()) {
                    return FutureValues.getDone(cameraProviderFuture);
                }
            } catch (ExecutionException e) {
                // The failure's cause is thrown rather than the ExecutionException wrapper; a
                // failure without a cause becomes a MissingCauseException.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                MissingCauseException missingCause = new MissingCauseException();
                throw missingCause;
            }
            SuspendedCall call = new SuspendedCall(1, Continuations.intercepted(continuation));
            cameraProviderFuture.addListener(new FutureListener(cameraProviderFuture, call, 1), DirectExecutor.INSTANCE);
            FutureCanceller canceller = new FutureCanceller(1, cameraProviderFuture);
            call.onCancel(new CancelHandler(1, canceller));
            return call.getResult();
        } catch (Throwable thrown) {
            // Every throwable, including the cause thrown above, leaves unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    // throws any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked throwable escapes without being
        // declared or wrapped; the RuntimeException return type lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
