/*
 * A cancellable continuation built around a delegate with the given resume mode.
 * initCancellability runs in the constructor, so the continuation is set up before any caller
 * suspends on it. onCancel registers a handler to run if it is cancelled.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Stands in for kotlinx.coroutines' suspendCancellableCoroutine continuation (CancellableContinuationImpl).
 */
public final class SuspendedCall extends CancellableContinuationImpl {
    public SuspendedCall(int resumeMode, Continuation delegate) {
        super(delegate, resumeMode);
        initCancellability();
    }

    public void onCancel(Function1 handler) {
        invokeOnCancellation(handler);
    }
}
