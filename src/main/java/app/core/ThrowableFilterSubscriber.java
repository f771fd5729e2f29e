/*
 * Job whose accepts decision for a throwable is delegated entirely to the inherited handleFailure.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class ThrowableFilterSubscriber extends JobBase {

    public ThrowableFilterSubscriber(CoroutineContext context, Continuation continuation) {
        super(context, continuation);
    }

    @Override
    public final boolean accepts(Throwable t) {
        return handleFailure(t);
    }
}
