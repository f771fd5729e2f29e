/*
 * Subclasses supply the single method, which maps one Throwable to a yes-or-no answer.
 */
package app.core;

/**
 * Stands in for kotlinx.coroutines JobImpl's childCancelled decision: whether a child's failure
 * is passed on (a supervisor passes none).
 */
public abstract class RetryPolicy {
    public abstract boolean isRetryable(Throwable error);
}
