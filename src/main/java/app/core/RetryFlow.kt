/*
 * Wraps an upstream flow: RetryFlow collects it again after each failure while a predicate allows,
 * and TransformedFlow passes each value through a transform.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RetryFlow(
    private val upstream: Flow<Any?>,
    private val predicate: suspend (Throwable, Long) -> Boolean
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        var retries = 0L
        while (true) {
            // Collects the upstream again as long as the predicate allows another attempt
            val cause = upstream.collectSafely(collector) ?: return
            // The predicate gets the failure and the number of earlier retries, starting at 0;
            // refusing rethrows the cause.
            if (!predicate(cause, retries++)) {
                throw cause
            }
        }
    }
}

class TransformedFlow(
    private val upstream: Flow<Any?>,
    private val transform: suspend (Any?) -> Any?
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each upstream value reaches the collector through a TransformingCollector built with the
        // transform.
        upstream.collect(TransformingCollector(collector, transform))
    }
}
