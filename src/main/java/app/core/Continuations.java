/*
 * Forwards to Kotlin's intercepted, which wraps the continuation with the context's interceptor,
 * or returns it unchanged when there is none.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Stands in for kotlin.coroutines.intrinsics' intercepted().
 */
public final class Continuations {
    private Continuations() {
    }

    public static Continuation intercepted(Continuation continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}
