/*
 * Passes each emitted value through the suspending transform and emits the result downstream. An
 * exception from either step propagates to the emitter.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

/** Stands in for the collector of kotlinx.coroutines' Flow.map: emits each value transformed. */
class TransformingCollector(
    private val downstream: FlowCollector<Any?>,
    private val transform: suspend (Any?) -> Any?
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        downstream.emit(transform(value))
    }
}
