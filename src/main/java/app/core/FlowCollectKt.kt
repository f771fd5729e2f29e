/*
 * Helpers for collecting flows: one returns an upstream failure instead of throwing it, one wraps
 * a collector, and one takes the first element. The two collecting helpers each share a Ref with
 * the collector they build, and they read it after collect returns or throws.
 */
package app.core

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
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
suspend fun Flow<Any?>.collectSafely(scope: FlowCollector<Any?>): Throwable? {
    val holder = Ref.ObjectRef<Throwable?>()
    return try {
        collect(ScopedCollector(scope, holder))
        null
    } catch (thrown: Throwable) {
        // This is whatever the ScopedCollector stored in the shared holder. If it is the same
        // throwable, the failure came through the collector and is rethrown.
        val other = holder.element
        if (other == thrown) throw thrown
        val me = coroutineContext[Job]
        // A failure that is only this job's own cancellation is rethrown, not returned.
        if (me != null && me.isCancelled && me.getCancellationException() == thrown) throw thrown
        // The failure is returned only when nothing was stored. Otherwise one throwable is thrown
        // with the other suppressed, and the non-cancellation one is the one thrown.
        when {
            other == null -> thrown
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
    // A sentinel is used instead of null, so a flow whose first element is null returns null
    // rather than throwing.
    val sentinel = Markers.NO_VALUE
    val result = Ref.ObjectRef<Any?>().apply { element = sentinel }
    val collector = FilterFlow(1, result)
    try {
        collect(collector)
    } catch (err: FlowAbortException) {
        // An abort raised by another collector is not this collector's early stop, so it
        // propagates.
        if (err.source !== collector) throw err
    }
    val out = result.element
    if (out === Markers.NO_VALUE) {
        throw NoSuchElementException("Expected at least one element")
    }
    return out
}
