/*
 * Resumes a suspended call from a finished future: cancellation cancels the call, a value resumes
 * it, and a failure resumes it with the failure's cause.
 */
package app.core;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlin.ResultKt;

/**
 * Stands in for concurrent-futures-ktx's await() listener: resumes the suspended call with the
 * future's value or failure, or cancels it.
 */
public final class FutureListener implements Runnable {
    public final Future future;
    public final SuspendedCall call;
    public final int kind;

    public FutureListener(Future future, SuspendedCall call, int kind) {
        this.future = future;
        this.call = call;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (future.isCancelled()) {
            call.cancel(null);
            return;
        }
        try {
            // This must run only after the future completes; otherwise getDone would block this
            // thread until it does.
            call.resumeWith(FutureValues.getDone(future));
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // A failure without a cause is replaced by MissingCauseException, so the call still
            // resumes with a Throwable.
            call.resumeWith(ResultKt.createFailure(cause != null ? cause : new MissingCauseException()));
        }
    }
}
