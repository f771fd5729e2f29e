package app.core

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the flow and returns an upstream failure instead of throwing it.
 * Failures raised downstream or caused by cancellation of the current job are rethrown.
 */
@OptIn(InternalCoroutinesApi::class)
suspend fun Flow<Any?>.collectSafely(scope: CoroutineScope): Throwable? {
    // A throwable equal to the one stored in holder is rethrown unchanged rather than returned.
    val holder = ItemHolder()
    return try {
        collect(ScopedCollector(scope, holder))
        null
    } catch (thrown: Throwable) {
        val other = holder.value
        if (other == thrown) throw thrown
        val me = coroutineContext[Job]
        // Cancellation of the current job propagates instead of being returned as a result.
        if (me != null && me.isCancelled && me.cancellationException == thrown) throw thrown
        when {
            other == null -> thrown
            // When both exist, the stored failure wins over a cancellation, which is attached as
            // suppressed.
            thrown is CancellationException -> {
                other.addSuppressed(thrown)
                throw other
            }
            else -> {
                thrown.addSuppressed(other)
                throw thrown
            }
        }
    }
}

fun FlowCollector<Any?>.toSafeFlow(): FlowCollector<Any?> = when (this) {
    is GuardedCollector -> this
    is WrappedCollector -> this
    else -> WrappedCollector(this)
}

suspend fun Flow<Any?>.firstElement(): Any? {
    val sentinel = Markers.NO_VALUE
    val result = ItemHolder().apply { value = sentinel }
    val collector = FilterFlow<Any?>(1, result)
    try {
        collect(collector)
    } catch (err: AbortFlowException) {
        // Only this collector's own abort is swallowed; aborts from other collectors propagate.
        if (err.source !== collector) throw err
    }
    val out = result.value
    // The sentinel tells an empty flow apart from a null first element.
    if (out === Markers.NO_VALUE) {
        throw NoSuchElementException("Expected at least one element")
    }
    return out
}
