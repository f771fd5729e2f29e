/*
 * Forwards every emitted value to the downstream collector unchanged, adding no checks of its own.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

/** Stands in for kotlinx.coroutines.flow's SafeCollector: a collector already checked for context. */
class GuardedCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        downstream.emit(value)
    }
}
