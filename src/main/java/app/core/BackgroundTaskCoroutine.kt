package app.core

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.lannono.pcount.ui.MainActivity
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import app.core.bw0
import app.core.ek
import app.core.fv0
import app.core.gv0
import app.core.h40
import app.core.hj1
import app.core.i30
import app.core.ji
import app.core.li0
import app.core.n31
import app.core.o30
import app.core.ob
import app.core.pt
import app.core.qu
import app.core.tu0
import app.core.uu0
import app.core.wc0
import app.core.zl

/**
 * One class runs seven task kinds; the four fields mean different things per kind, so each
 * branch's casts must match the constructor that built the task.
 */
class BackgroundTaskCoroutine private constructor(private val taskKind: Int, var receiver: Any?, val argOne: Any?, val argTwo: Any?, val argThree: Any?) {

    constructor(worker: ConstraintTrackingWorker, delegate: o30, tracker: wc0, spec: fv0) :
        this(1, tracker, worker, delegate, spec)

    /**
     * Parameter order differs from the primary constructor: receiver first, argThree second,
     * taskKind last.
     */
    constructor(receiver: Any?, argThree: Any?, argOne: Any?, argTwo: Any?, taskKind: Int) :
        this(taskKind, receiver, argOne, argTwo, argThree)

    /**
     * Leaves receiver null, so only kinds that never read receiver (2 and 5) can be built this
     * way; the others fail on the cast.
     */
    constructor(argThree: Any?, argOne: Any?, argTwo: Any?, taskKind: Int) :
        this(taskKind, null, argOne, argTwo, argThree)

    /**
     * Any taskKind outside 0..6 runs the foreground branch.
     */
    suspend operator fun invoke(scope: Any?): Any? = when (taskKind) {
        0 -> runAssignCount()
        1 -> runConstraintTracking()
        2 -> runCatalogSync(scope)
        3 -> runWithdrawBox()
        4 -> runPairDevice()
        5 -> runRefreshBoxes()
        6 -> runReserveBox()
        else -> runForeground()
    }

    private suspend fun runAssignCount(): Any? {
        val reason = ji.a(receiver as wc0, argThree as fv0)
        (argOne as AtomicInteger).set(reason)
        (argTwo as i30).cancel(true)
        return Unit
    }

    private suspend fun runConstraintTracking(): Any? {
        return ConstraintTrackingWorker.d(argOne as ConstraintTrackingWorker, argTwo as o30, receiver as wc0, argThree as fv0)
    }

    private suspend fun runCatalogSync(scope: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        coroutineScope(ek(argThree as WorkDatabase_Impl, scope as pt, argOne as Array<String>, argTwo as gv0, null))
        return Unit
    }

    private suspend fun runWithdrawBox(): Any? {
        val activity = receiver as MainActivity
        val auth = argThree as DeviceAuth
        val session = argOne as CountSession
        val box = argTwo as BoxEntry
        try {
            activity.api.withdrawBox(auth, session, box.id)
            val overview = activity.api.fetchBoxes(auth, session)
            // The list update finishes before the success message is shown.
            withContext(zl.d, BoxListUpdate(activity, session, overview, null, 0))
            activity.showMessage("Box #${box.number} withdrawn.", false)
        } catch (e: Exception) {
            activity.showMessage(e.message ?: "Unable to withdraw sheet.", true)
        } finally {
            // Runs after success or failure, so the loading overlay never stays up.
            activity.setLoading(false, "", "")
            activity.refreshUi()
        }
        return Unit
    }

    private suspend fun runPairDevice(): Any? {
        val activity = receiver as MainActivity
        val pairingCode = argThree as String
        val deviceName = argOne as String
        val server = argTwo as ServerConfig
        try {
            // If pairing throws, neither the auth nor the server is saved and the pairing flag
            // stays set.
            val auth = activity.api.pairDevice(pairingCode, deviceName, server)
            activity.prefs.saveDeviceAuth(auth)
            activity.prefs.saveServer(server)
            activity.pairingInProgress = false
            KeyboardUtils.hide(activity)
            activity.pairingCodeInput.setText("")
            activity.showMessage("Device authorized: ${auth.deviceName} (${auth.location.name})", false)
            activity.refreshUi()
            activity.setPaired(true)
        } catch (e: Exception) {
            activity.showMessage(e.message ?: "Device pairing failed.", true)
        } finally {
            // The button is re-enabled whether pairing succeeded or failed.
            activity.pairDeviceBtn.isEnabled = true
            activity.setLoading(false, "", "")
        }
        return Unit
    }

    private suspend fun runRefreshBoxes(): Any? {
        val activity = argThree as MainActivity
        val auth = argOne as DeviceAuth
        val session = argTwo as CountSession
        try {
            val overview = activity.api.fetchBoxes(auth, session)
            withContext(zl.d, BoxListUpdate(activity, session, overview, null, 1))
            activity.showMessage("Boxes refreshed (${overview.prepared.size} prepared, ${overview.uploaded.size} uploaded).", false)
            activity.refreshUi()
        } catch (e: Exception) {
            activity.showMessage(e.message ?: "Could not refresh boxes.", true)
        } finally {
            activity.setLoading(false, "", "")
        }
        return Unit
    }

    private suspend fun runReserveBox(): Any? {
        val activity = receiver as MainActivity
        val slot = argThree as BoxSlot
        val auth = argOne as DeviceAuth
        val session = argTwo as CountSession
        val boxNo = slot.number
        // Without server access the draft is created without an availability check.
        if (activity.canUseServer(null)) {
            activity.setLoading(true, "Checking Box #$boxNo...", "Verifying availability with server")
            try {
                activity.api.checkBoxAvailability(auth, session, boxNo)
                // Drafts already stored for this session plus one; two stored drafts give round 3.
                val nextRound = activity.db.getDraftBoxes(session.sessionKey).size + 1
                try {
                    activity.api.startCountRound(auth, session, nextRound)
                } catch (e: Exception) {
                    // A failed round report does not block creating the draft.
                }
            } catch (e: Exception) {
                activity.setLoading(false, "", "")
                activity.showMessage(e.message ?: "Box #$boxNo is unavailable.", true)
                return Unit
            }
            // The success path must clear the loading state too, since no finally block covers it.
            activity.setLoading(false, "", "")
        }
        // Each reservation gets a fresh lowercase random request key, even for a box number
        // already drafted.
        val requestKey = UUID.randomUUID().toString().lowercase()
        val sessionKey = session.sessionKey
        val countRound = slot.countRound
        val updatedAt = System.currentTimeMillis()
        val values = ContentValues()
        values.put("session_key", sessionKey)
        values.put("request_key", requestKey)
        values.put("box_no", boxNo)
        values.put("count_round", countRound)
        values.put("lines_json", LocalDatabase.linesToJson(emptyList()))
        values.put("photo_paths_json", LocalDatabase.photoPathsToJson(emptyList()))
        values.put("updated_at", updatedAt)
        // A row that conflicts on a unique constraint is replaced, so an existing draft comes back
        // with empty lines and photo paths.
        activity.db.writableDatabase.insertWithOnConflict("draft_boxes", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        activity.openCounting(SyncMode.ONLINE)
        return Unit
    }

    private suspend fun runForeground(): Any? {
        val spec = argThree as fv0
        val worker = receiver as o30
        val foregroundInfo = bw0.a(worker.a(), worker) as qu?
        if (foregroundInfo == null) {
            throw IllegalStateException(
                "Worker was marked important (${spec.c}) but did not provide ForegroundInfo",
            )
        }
        h40.e()
        val updater = argOne as uu0
        val context = argTwo as Context
        val id = worker.b.a
        val executor = updater.a.b as li0
        return hj1.a(n31.a(ob(executor, 5, tu0(updater, id, foregroundInfo, context))))
    }

}
