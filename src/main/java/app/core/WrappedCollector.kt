/*
 * Collector that forwards every emitted value unchanged to downstream.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

/** Stands in for kotlinx.coroutines.flow's collector wrapper used when a collector is not yet safe. */
class WrappedCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Suspends until downstream returns, and any exception it throws reaches the emitter.
        downstream.emit(value)
    }
}
