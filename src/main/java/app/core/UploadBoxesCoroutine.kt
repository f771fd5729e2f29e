/*
 * Uploads built boxes one at a time with progress shown, marking each one uploaded or failed
 * locally. After the loop it updates the pending count and the box list, then shows a banner. The
 * first failing box stops the loop. A device rejection goes to onDeviceRejected, and any other
 * failure reports how many boxes were uploaded. The finally block hides the progress and refreshes
 * the main view.
 */
package app.core

import com.lannono.pcount.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadBoxes(
    activity: MainActivity,
    pairing: BoxSession,
    builtBoxes: List<BoxRecord>,
    credentials: ApiClient
) {
    var uploaded = 0
    try {
        builtBoxes.forEachIndexed { index, box ->
            activity.setSyncProgressVisible(
                true,
                "Uploading Box #${box.boxNo}...",
                "${index + 1} of ${builtBoxes.size} (${box.totalPieces()} pcs)"
            )
            // The pending count sent with each box is the boxes after it, plus one if a draft
            // exists. For example, index 1 of 4 with a draft gives 2 + 1 = 3.
            val remainingAfter = builtBoxes.size - index - 1
            val hasActive = activity.database.getDraft(pairing.sessionKey()) != null
            val localPendingAfter = remainingAfter + if (hasActive) 1 else 0
            try {
                val remoteId = activity.syncManager.submitOnlineCount(
                    credentials, pairing, box, localPendingAfter
                )
                activity.database.markBoxUploaded(remoteId, box.requestKey)
                uploaded++
            } catch (e: Exception) {
                // The box is marked failed and the exception rethrown, so the outer handler skips
                // the remaining boxes.
                activity.database.markFailed(box.requestKey, e.message ?: "Upload failed")
                throw e
            }
        }
        // After the loop, only an existing draft can still be pending locally.
        val localPending = if (activity.database.getDraft(pairing.sessionKey()) != null) 1 else 0
        try {
            activity.syncManager.updatePendingCount(credentials, pairing, localPending)
        } catch (ignored: Exception) {
            // The pending count is informational; a failure here does not abort the upload.
        }
        val rows = activity.syncManager.loadSheets(credentials, pairing)
        withContext(Dispatchers.IO) {
            BoxListUpdate(activity, pairing, rows).run()
        }
        activity.showBanner(
            "Successfully uploaded " + uploaded + " box(es) to ACMECORP!",
            false
        )
    } catch (e: Exception) {
        if (e is ApiException && e.isDeviceRejected) {
            MainActivity.onDeviceRejected(activity,
                e.code ?: "DEVICE_NOT_PAIRED",
                e.message
            )
        } else {
            // The uploaded count covers only boxes that finished before the failure, for example 2
            // of 5.
            activity.showBanner(
                "Uploaded " + uploaded + " of " + builtBoxes.size + ". " +
                    (e.message ?: "Retry when connection is stable."),
                true
            )
        }
    } finally {
        activity.setSyncProgressVisible(false, "", "")
        activity.refreshMainView()
    }
}
