/*
 * Retry policy under which every error, whatever its type, is never retried.
 */
package app.core;

public final class NonRetryableErrorHandler extends RetryPolicy {
    @Override
    public final boolean isRetryable(Throwable error) {
        return false;
    }
}
