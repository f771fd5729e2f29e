/*
 * Suspends a producer coroutine until its channel closes, then runs the release action, whether
 * the wait ends normally or by cancellation or failure.
 */
package app.core

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

/** Suspends until the producer is closed, then runs [release]. */
suspend fun ProducerScope<*>.awaitCloseAndRelease(release: ReleaseAction) {
    val ctx = coroutineContext
    // The producer scope is its own job, so this check rejects calls made from any other
    // coroutine.
    if (ctx[Job] !== this) {
        throw IllegalStateException(
            "awaitClose() can only be invoked from the producer context"
        )
    }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose {
                cont.resume(Unit)
            }
        }
    } catch (t: Throwable) {
        // Cancellation while waiting ends up here, and the release still runs before the exception
        // is rethrown.
        release.release()
        throw t
    }
    release.release()
}
