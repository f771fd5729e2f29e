/*
 * Reports a pending-upload count to the server once, through the client taken from the activity
 * when the task is built; run is meant to be launched on the shared scope below and swallows every
 * failure except cancellation.
 */
package app.core

import com.lannono.pcount.ui.CountActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.cancellation.CancellationException

/**
 * Tells the server how many finalized boxes of the session still wait for upload. It runs on
 * [scope], not on the activity's lifecycle scope, because the activity finishes right after
 * finalizing.
 */
class CountRequestCoroutine(
    activity: CountActivity,
    private val apiClient: ApiClient,
    private val session: BoxSession,
    private val pendingCount: Int,
) : SuspendTask {
    // Only the client is kept, so the finished activity is not held by the request.
    private val api: ScanApiClient = activity.photoStore

    override suspend fun run() {
        try {
            api.updatePendingCount(apiClient, session, pendingCount)
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the scope or the job still ends the coroutine as
            // cancelled, instead of being treated as a failed report.
            throw e
        } catch (e: Exception) {
            // Best effort: a failed report only leaves the server's count as it was.
        }
    }

    companion object {
        /** Outlives any activity; one failed request doesn't cancel the others. */
        @JvmField
        val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
