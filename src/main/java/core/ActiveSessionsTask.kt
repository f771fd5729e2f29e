/*
 * Coroutine task that fetches the open sessions through the activity's sync manager. On success it
 * shows either an empty-state banner or the department picker. A failure goes either to the
 * device-rejection flow or to an error banner.
 */
package core

import app.core.ApiClient
import app.core.ApiException
import app.core.EnvironmentType
import app.core.SuspendTask
import com.lannono.pcount.ui.MainActivity
import kotlinx.coroutines.CancellationException

/**
 * "Start Scanning": loads the open count sessions of the device's hub and opens the department
 * picker (step 1 of 3). [kind] is the launch kind of the Java caller; it selects nothing.
 */
class ActiveSessionsTask(
    private val activity: MainActivity,
    private val credentials: ApiClient,
    private val scope: EnvironmentType,
    private val kind: Int,
) : SuspendTask {

    override suspend fun run() {
        try {
            val records = activity.syncManager.loadSessions(credentials)
            // The progress is hidden before either outcome is shown, both here and in the error
            // path.
            MainActivity.hideSyncProgress(activity)
            if (records.isEmpty()) {
                activity.showBanner("No active count sessions are open for ${scope.label} right now.", false)
            } else {
                activity.showDepartmentPicker(records)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            MainActivity.hideSyncProgress(activity)
            if (e is ApiException && e.isDeviceRejected) {
                // A null code falls back to DEVICE_NOT_PAIRED.
                MainActivity.onDeviceRejected(activity, e.code ?: "DEVICE_NOT_PAIRED", e.message)
            } else {
                activity.showBanner(e.message ?: "Could not load active count sessions.", true)
            }
        }
    }
}
