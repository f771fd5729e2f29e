/*
 * Runs one of five suspendable tasks chosen by an integer kind: emitting query results to a flow
 * collector, withdrawing an uploaded box, pairing the device, refreshing the box list, and
 * reserving a box as a local draft. Arguments come in untyped slots, and each task casts them to
 * the types it reads, so callers must fill the slots in the order that task expects. The box tasks
 * call the server through the activity's sync manager, report results with a banner and clear the
 * sync progress indicator.
 */
package app.core

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.lannono.pcount.ui.MainActivity
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.Callable
import kotlinx.coroutines.withContext

class BackgroundTaskCoroutine private constructor(private val taskKind: Int, var receiver: Any?, val argOne: Any?, val argTwo: Any?, val argThree: Any?) {

    /**
     * Maps the public argument order onto the private order, so the value passed second lands in
     * argThree.
     */
    constructor(receiver: Any?, argThree: Any?, argOne: Any?, argTwo: Any?, taskKind: Int) :
        this(taskKind, receiver, argOne, argTwo, argThree)

    /**
     * Leaves receiver null, which suits the refresh task because it reads its activity from
     * argThree.
     */
    constructor(argThree: Any?, argOne: Any?, argTwo: Any?, taskKind: Int) :
        this(taskKind, null, argOne, argTwo, argThree)

    /**
     * Any other taskKind is rejected.
     */
    suspend operator fun invoke(scope: Any?): Any? = when (taskKind) {
        // Only kind 2 uses scope, as the flow collector; the other kinds ignore it.
        2 -> runCatalogSync(scope)
        3 -> runWithdrawBox()
        4 -> runPairDevice()
        5 -> runRefreshBoxes()
        6 -> runReserveBox()
        else -> throw IllegalArgumentException("Unknown task kind $taskKind")
    }

    private suspend fun runCatalogSync(scope: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        coroutineScope { emitQueryResults(argThree as WorkDatabase_Impl, scope as FlowCollector<Any?>, argOne as Array<String>, argTwo as Callable<Any?>) }
        return Unit
    }

    private suspend fun runWithdrawBox(): Any? {
        // These casts sit outside the try, so a wrong argument type escapes the task instead of
        // becoming a banner.
        val activity = receiver as MainActivity
        val auth = argThree as ApiClient
        val session = argOne as BoxSession
        val box = argTwo as ServerSheet
        try {
            activity.syncManager.removeSheet(auth, session, box.id)
            // The reload comes after the removal so that the rebuilt list no longer holds the
            // withdrawn box.
            val overview = activity.syncManager.loadSheets(auth, session)
            // The list rebuild runs on the IO dispatcher, off the caller's thread.
            withContext(Dispatchers.IO) { BoxListUpdate(activity, session, overview).run() }
            activity.showBanner("Box #${box.boxNo} withdrawn.", false)
        } catch (e: Exception) {
            activity.showBanner(e.message ?: "Unable to withdraw sheet.", true)
        } finally {
            // Runs on success and on failure, so the progress indicator never stays visible.
            activity.setSyncProgressVisible(false, "", "")
            activity.refreshMainView()
        }
        return Unit
    }

    private suspend fun runPairDevice(): Any? {
        val activity = receiver as MainActivity
        val pairingCode = argThree as String
        val deviceName = argOne as String
        val server = argTwo as EnvironmentType
        try {
            val auth = activity.syncManager.pairDevice(pairingCode, deviceName, server)
            // Credentials are saved before the active scope and the unblock flag change, so a save
            // failure leaves the device blocked.
            activity.prefs.saveCredentials(auth)
            activity.prefs.setActiveScope(server)
            activity.authBlocked = false
            KeyboardUtils.hide(activity)
            activity.pairingCodeInput.setText("")
            activity.showBanner("Device authorized: ${auth.name} (${server.label})", false)
            activity.refreshMainView()
            activity.refreshSessionsIfDue(true)
        } catch (e: Exception) {
            activity.showBanner(e.message ?: "Device pairing failed.", true)
        } finally {
            // The pair button is enabled again whether pairing succeeded or failed.
            activity.pairDeviceBtn.isEnabled = true
            activity.setSyncProgressVisible(false, "", "")
        }
        return Unit
    }

    private suspend fun runRefreshBoxes(): Any? {
        // This task takes its activity from argThree, not from receiver.
        val activity = argThree as MainActivity
        val auth = argOne as ApiClient
        val session = argTwo as BoxSession
        try {
            val overview = activity.syncManager.loadSheets(auth, session)
            withContext(Dispatchers.IO) { BoxListUpdate(activity, session, overview).run() }
            // The banner reports both list sizes, for example "Boxes refreshed (4 prepared, 2
            // uploaded)."
            activity.showBanner("Boxes refreshed (${overview.locations.size} prepared, ${overview.sheets.size} uploaded).", false)
            activity.refreshMainView()
        } catch (e: Exception) {
            activity.showBanner(e.message ?: "Could not refresh boxes.", true)
        } finally {
            activity.setSyncProgressVisible(false, "", "")
        }
        return Unit
    }

    private suspend fun runReserveBox(): Any? {
        val activity = receiver as MainActivity
        val slot = argThree as BoxLocation
        val auth = argOne as ApiClient
        val session = argTwo as BoxSession
        val boxNo = slot.boxNo
        // Without server access the draft is created without an availability check.
        if (activity.isOnline(null)) {
            activity.setSyncProgressVisible(true, "Checking Box #$boxNo...", "Verifying availability with server")
            try {
                activity.syncManager.startBox(auth, session, boxNo)
                // Pending count: finalized boxes not uploaded yet plus the new draft.
                val pendingCount = activity.database.getPendingBoxes(session.sessionKey()).size + 1
                try {
                    activity.syncManager.updatePendingCount(auth, session, pendingCount)
                } catch (e: Exception) {
                    // A failed round report does not block creating the draft.
                }
            } catch (e: Exception) {
                // When startBox fails, the task returns here before any draft row is written.
                activity.setSyncProgressVisible(false, "", "")
                activity.showBanner(e.message ?: "Box #$boxNo is unavailable.", true)
                return Unit
            }
            activity.setSyncProgressVisible(false, "", "")
        }
        // Each reservation gets a fresh lowercase random key.
        val requestKey = UUID.randomUUID().toString().lowercase()
        val sessionKey = session.sessionKey()
        val countRound = slot.countRound
        val updatedAt = System.currentTimeMillis()
        val values = ContentValues()
        values.put("session_key", sessionKey)
        values.put("request_key", requestKey)
        values.put("box_no", boxNo)
        values.put("count_round", countRound)
        // The draft starts with empty line and photo lists, stored as JSON.
        values.put("lines_json", AppDatabase.linesToJson(emptyList<CountLine>()))
        values.put("photo_paths_json", AppDatabase.photoPathsToJson(emptyList<String>()))
        values.put("updated_at", updatedAt)
        // CONFLICT_REPLACE makes SQLite delete any row that breaks a uniqueness constraint and
        // insert this one, so the insert does not fail.
        activity.database.writableDatabase.insertWithOnConflict("draft_boxes", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        // The counting screen opens in ONLINE mode on both paths, after the draft is stored.
        activity.openCounting(SyncMode.ONLINE)
        return Unit
    }

}
