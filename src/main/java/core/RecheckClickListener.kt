/*
 * Dialog button handler that rechecks the device status in a coroutine on the activity's lifecycle
 * scope, with progress shown while it runs.
 */
package core

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.core.ApiException
import com.lannono.pcount.ui.MainActivity
import kotlinx.coroutines.launch

/**
 * "Recheck Status" (kind 1) of the device-disabled dialog: asks the hub whether the device is
 * active again; if so the lock is cleared, else the dialog comes back.
 */
class RecheckClickListener(private val activity: MainActivity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Clearing the flag first lets a fresh rejection show the blocked dialog again.
        activity.authBlocked = false
        val prefs = activity.prefs
        // Without stored credentials for the active scope nothing happens, and no progress is
        // shown.
        val credentials = prefs.loadCredentials(prefs.activeScope) ?: return
        activity.setSyncProgressVisible(true, "Checking device status...", credentials.name)
        // The lifecycle scope cancels this check when the activity is destroyed.
        activity.lifecycleScope.launch {
            try {
                activity.syncManager.checkDeviceActive(credentials)
                prefs.clearAuthLock(prefs.activeScope)
                activity.showBanner("Device is active again.", false)
                activity.refreshMainView()
            } catch (e: ApiException) {
                // Only rejections go to the device-rejected flow; other API errors become a
                // banner.
                if (e.isDeviceRejected) {
                    MainActivity.onDeviceRejected(activity, e.code ?: "DEVICE_NOT_PAIRED", e.message ?: "Device is not authorized.")
                } else {
                    activity.showBanner(e.message ?: "Could not check the device status.", true)
                }
            } catch (e: Exception) {
                activity.showBanner(e.message ?: "Could not check the device status.", true)
            } finally {
                // The progress is hidden on every path, including failure.
                activity.setSyncProgressVisible(false, "", "")
            }
        }
    }
}
