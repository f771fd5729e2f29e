/*
 * Uploads a list of offline box counts one at a time, then combines several flows into batches of
 * their latest values. upload() shows per-box progress on the activity and records each outcome in
 * its database. It stops at the first failing box and reports how many boxes were synced.
 * uploadAll() launches one collector per flow into a shared channel and passes snapshots to
 * transform.
 */
package app.core

import com.lannono.pcount.ui.MainActivity
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class BoxUploader(
    private val items: ArrayList<BoxRecord>,
    private val activity: MainActivity,
    private val client: ApiClient,
    private val session: OfflineSessionInfo,
    private val settings: UploadSettings
) {
    /**
     * Boxes are sent in list order with a 1-based index for the progress text; boxes after a
     * failing one are not attempted.
     */
    suspend fun upload() {
        var synced = 0
        var index = 0

        try {
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                index++
                val record = iterator.next()

                val title = "Uploading Box #${record.boxNo}..."
                val boxTitle = "$index of ${items.size} (${record.totalPieces()} pcs)"

                activity.setSyncProgressVisible(true, title, boxTitle)

                try {
                    val status = activity.syncManager.uploadOfflineCount(client, session, settings, record)
                    activity.database.markBoxUploaded(status, record.requestKey)
                    synced++
                } catch (e: Exception) {
                    // Remember the failure on the box before aborting the whole run
                    activity.database.markFailed(record.requestKey, e.message ?: "Upload failed")
                    // Rethrowing ends the loop, so the outer catch shows the partial count, e.g.
                    // "Uploaded 2 of 5".
                    throw e
                }
            }
            activity.showBanner("Uploaded $synced box(es) to Standalone Cloud Pool!", false)
        } catch (exception: Exception) {
            activity.showBanner("Uploaded $synced of ${items.size}. ${exception.message ?: "Retry when online."}", true)
        } finally {
            // Runs on success and failure alike, so the progress view is always hidden and the
            // main view refreshed.
            activity.setSyncProgressVisible(false, "", "")
            activity.refreshMainView()
        }
    }

    /**
     * Collects all [flows] concurrently and hands the latest value of each to [transform]
     * once every flow has produced at least one value.
     */
    suspend fun uploadAll(
        scope: CoroutineScope,
        flows: Array<Flow<Any?>>,
        source: BoxSource,
        transform: suspend (FlowCollector<Any?>, Array<Any?>) -> Unit,
        collector: FlowCollector<Any?>
    ) {
        val size = flows.size
        if (size == 0) {
            return
        }
        val latestValues = arrayOfNulls<Any?>(size)
        // The marker lets a flow that emitted null count as having produced a value.
        latestValues.fill(FlowMarkers.absent, 0, size)
        // Capacity equals the flow count, so each collector can have one value buffered before
        // send suspends.
        val channel = Channel<IndexedValue<Any?>>(size)
        val remaining = AtomicInteger(size)
        for (i in 0 until size) {
            scope.launch {
                try {
                    flows[i].collect { value -> channel.send(IndexedValue(i, value)) }
                } finally {
                    // Only the last collector to finish closes the channel, which ends the receive
                    // loop below.
                    if (remaining.decrementAndGet() == 0) {
                        channel.close()
                    }
                }
            }
        }
        // Epoch per flow, so that one batch takes at most one value from each flow
        val lastReceivedEpoch = ByteArray(size)
        var currentEpoch: Byte = 0
        var remainingAbsent = size
        while (true) {
            ++currentEpoch
            // Suspends for the first value of a batch; a closed, drained channel yields null and
            // ends the method.
            var element = channel.receiveCatching().getOrNull() ?: break
            while (true) {
                val previous = latestValues[element.index]
                latestValues[element.index] = element.value
                if (previous === FlowMarkers.absent) {
                    --remainingAbsent
                }
                // The value is still stored, but a second value from the same flow closes the
                // batch, so transform sees it before that flow advances again.
                if (lastReceivedEpoch[element.index] == currentEpoch) {
                    break
                }
                lastReceivedEpoch[element.index] = currentEpoch
                // tryReceive drains already-queued values without suspending; an empty channel
                // ends the batch.
                element = channel.tryReceive().getOrNull() ?: break
            }
            // With two flows, a value from flow 0 alone leaves one absent, so nothing is emitted
            // until flow 1 also emits.
            if (remainingAbsent == 0) {
                val results = arrayOfNulls<Any?>(size)
                latestValues.copyInto(results)
                transform(collector, results)
            }
        }
    }
}

/** Marks a flow of [BoxUploader.uploadAll] that has not emitted yet (null is a real value). */
private object FlowMarkers {
    val absent = Any()
}

/** The items of a [BoxUploader.uploadAll] run; its transform gets one value per flow. */
interface BoxSource {
    val items: List<Any?>
}
