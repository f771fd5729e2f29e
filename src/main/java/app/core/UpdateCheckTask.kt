/*
 * Fetches update info on the IO dispatcher, stores it on the activity and refreshes the main view.
 * An automatic check ignores any failure. A manual check also hides the progress indicator and
 * shows a banner saying whether an update exists, or shows the error message.
 */
package app.core

import com.lannono.pcount.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Checks for an app update; a [manual] check also reports the outcome to the user. */
class UpdateCheckTask(private val activity: MainActivity, private val manual: Boolean) {

    suspend fun run() {
        if (!manual) {
            try {
                val updater = activity.updater
                val result = withContext(Dispatchers.IO) { updater.fetchUpdate() }
                activity.updateInfo = result.update
                activity.refreshMainView()
            } catch (e: Exception) {
                // Background check: failures are ignored.
            }
            return
        }
        try {
            val updater = activity.updater
            val result = withContext(Dispatchers.IO) { updater.fetchUpdate() }
            activity.updateInfo = result.update
            // Progress is hidden here and in the catch block, because there is no finally.
            activity.setSyncProgressVisible(false, "", "")
            activity.refreshMainView()
            val info = result.update
            // A null update means no newer version is available.
            if (info != null) {
                activity.showBanner("Update v${info.versionName} is ready! Tap Update to install.", false)
            } else {
                activity.showBanner("You are on the latest version (v2.5.1).", false)
            }
        } catch (e: Exception) {
            activity.setSyncProgressVisible(false, "", "")
            activity.showBanner(e.message ?: "Could not check for updates.", true)
        }
    }
}
