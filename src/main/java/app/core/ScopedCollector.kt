/*
 * Wraps a downstream collector so that a failure's source can be told apart. Any Throwable from
 * the downstream emit is stored in the shared ref and rethrown unchanged.
 */
package app.core

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stands in for the collector of kotlinx.coroutines' catchImpl: forwards each value downstream
 * and records a failure thrown there, so it is not mistaken for an upstream one.
 */
class ScopedCollector(
    private val downstream: FlowCollector<Any?>,
    private val fromDownstream: Ref.ObjectRef<Throwable?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        try {
            downstream.emit(value)
        } catch (e: Throwable) {
            // Stored before the rethrow so the code that catches it can compare the caught
            // exception with this one.
            fromDownstream.element = e
            throw e
        }
    }
}
