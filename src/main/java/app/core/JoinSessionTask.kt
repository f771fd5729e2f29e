/*
 * Suspend task with three stages in order: join the session and save it, refresh the box list on
 * the IO dispatcher, then run the catalog sync. Only a failed join stops the chain. A failed box
 * refresh is swallowed so the catalog sync still runs.
 */
package app.core

import com.lannono.pcount.ui.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Joins an open count session as the profile's counter ("Tap to Join & Sync Data"): saves the
 * joined session, caches its boxes and downloads its catalog for offline scanning.
 */
class JoinSessionTask(
    private val activity: MainActivity,
    private val credentials: ApiClient,
    private val record: AlertRecord,
    private val profile: UploadSettings,
    private val scope: EnvironmentType,
) : SuspendTask {

    override suspend fun run() {
        val session: BoxSession
        try {
            // The participant id returned by the join goes into the saved session, so nothing is
            // stored unless the join succeeds.
            val participantId = activity.syncManager.joinSession(credentials, record, profile)
            session = BoxSession(
                scope, record.id, record.department, record.source, participantId, record.countNo,
                record.storeName, record.storeCode, profile.name, false, 0, 0L,
            )
            activity.prefs.saveJoinedSession(session)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            MainActivity.hideSyncProgress(activity)
            // A device-rejected ApiException goes to the rejection handler, with DEVICE_NOT_PAIRED
            // when it carries no code. Any other error shows its message, or a fallback naming the
            // count number.
            if (e is ApiException && e.isDeviceRejected) {
                MainActivity.onDeviceRejected(activity, e.code ?: "DEVICE_NOT_PAIRED", e.message)
            } else {
                activity.showBanner(e.message ?: "Could not join ${record.countNo}.", true)
            }
            return
        }
        // The view is redrawn before the sheet download, so the joined session shows at once.
        activity.refreshMainView()
        activity.showBanner("Joined ${record.countNo} (${record.storeName}). Syncing data...", false)
        try {
            val overview = activity.syncManager.loadSheets(credentials, session)
            // loadSheets runs in the caller's context. Only the box list update moves to IO.
            withContext(Dispatchers.IO) { BoxListUpdate(activity, session, overview).run() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The boxes can be refreshed later from the session panel.
        }
        // Shows its own progress, then the catalog banner, redraws and hides the progress.
        CatalogSyncTask(activity, credentials, session).run()
    }
}
