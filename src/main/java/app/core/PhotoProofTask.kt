/*
 * Runs ImageSaveTask kind 0 on Dispatchers.IO, then, back on the caller's dispatcher, adds the
 * path to CountActivity's list, saves the draft, redraws the strip and reports the new count.
 */
package app.core

import com.lannono.pcount.ui.CountActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

/**
 * Saves a captured photo proof under the box's folder (ImageSaveTask kind 0, off the main
 * thread), adds it to the draft and the thumbnail strip, then deletes the capture from the cache.
 */
class PhotoProofTask(
    private val activity: CountActivity,
    private val captured: File,
) : SuspendTask {
    override suspend fun run() {
        try {
            val saveTask = ImageSaveTask(activity, captured, null, 0)
            // The task is invoked as a suspend lambda; a result that is not a String fails the
            // cast, and the generic catch reports that failure.
            @Suppress("UNCHECKED_CAST")
            val savedPath = withContext(Dispatchers.IO) {
                (saveTask as suspend CoroutineScope.() -> Any?)(this)
            } as String
            activity.photoProofPaths.add(savedPath)
            activity.saveDraft()
            activity.refreshPhotoStrip()
            activity.showScanFeedback("Photo proof saved (${activity.photoProofPaths.size})", false)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine ends without showing a failure message.
            throw e
        } catch (e: Exception) {
            activity.showScanFeedback("Photo proof not saved: ${e.message}", true)
        } finally {
            // Deletion of the cached capture is attempted after success, failure and cancellation
            // alike.
            captured.delete()
        }
    }
}
