package app.core

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Mode 0 forwards only [FlowItem] values to the wrapped collector; any other mode keeps
 * the first value in the wrapped holder and stops the collection.
 */
class FilterFlow(private val mode: Int, private val target: Any?) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val downstream = target as FlowCollector<Any?>
                // Values that are not FlowItem are dropped without error.
                if (value is FlowItem) {
                    downstream.emit(value)
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as Ref.ObjectRef<Any?>).element = value
                // Throwing stops the upstream collection right after the first value has been
                // stored.
                throw FlowAbortException(this)
            }
        }
    }
}
