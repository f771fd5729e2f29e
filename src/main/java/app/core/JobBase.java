/*
 * Base job holding its context and the continuation it resumes. Subclasses decide in accepts which
 * child failures they take, and handleFailure keeps the first one.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Stands in for kotlinx.coroutines' ScopeCoroutine: a job running in a context for a caller's
 * continuation, which records the failure that cancels it.
 */
public abstract class JobBase {
    public final CoroutineContext context;
    public final Continuation continuation;
    public Throwable failure;

    public JobBase(CoroutineContext context, Continuation continuation) {
        this.context = context;
        this.continuation = continuation;
    }

    /** Whether this job takes a child's failure as its own. */
    public abstract boolean accepts(Throwable t);

    /** Cancels this job with the failure; true once it is cancelled. */
    public boolean handleFailure(Throwable t) {
        // Only the first failure is kept. Later ones are ignored but are still reported as
        // handled.
        if (failure == null) {
            failure = t;
        }
        return true;
    }
}
