/*
 * One SuspendTask type that dispatches on kind to four main-screen jobs, casting first and second
 * to the types each job needs. Blocking work runs on Dispatchers.IO through withContext, and UI
 * updates happen on the calling dispatcher, except download progress, which goes through
 * runOnUiThread. Every job rethrows CancellationException. Download, import and selfie turn other
 * exceptions into a banner, while the device refresh swallows them. Gallery import passes its
 * cached file on to the selfie step.
 */
package app.core

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import com.lannono.pcount.ui.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Main-screen jobs started from Java, chosen by [kind]:
 * 4 (activity, UpdateInfo) downloads and installs an app update;
 * 5 (activity, Uri) imports a gallery picture as the profile selfie;
 * 6 (File, activity) turns a camera picture into the profile selfie;
 * 7 (activity, ApiClient) refreshes the device state (is the device still allowed?).
 */
class PhotoUpdateTask(private val first: Any, private val second: Any, private val kind: Int) : SuspendTask {

    override suspend fun run() {
        when (kind) {
            4 -> downloadUpdate(first as MainActivity, second as UpdateInfo)
            5 -> importGalleryPicture(first as MainActivity, second as Uri)
            // The argument order is reversed here: first is the File and second the activity, so a
            // mismatched pairing throws ClassCastException.
            6 -> processSelfie(second as MainActivity, first as File)
            7 -> refreshDeviceState(first as MainActivity, second as ApiClient)
            else -> throw IllegalArgumentException("Unknown task kind $kind")
        }
    }

    /** Downloads the APK (progress on the sync card), then installs it or asks to allow installs. */
    private suspend fun downloadUpdate(activity: MainActivity, info: UpdateInfo) {
        try {
            // Starts at -2 so that an initial report of 0% or of an unknown total (-1) is posted.
            var lastPercent = -2
            val listener = ProgressListener { downloaded, total ->
                val percent = if (total > 0) (downloaded * 100 / total).toInt().coerceAtMost(100) else -1
                // A known percent is posted only when it changes, at most once per whole percent,
                // but every unknown-total report is posted so the kilobyte count keeps moving.
                if (percent != lastPercent || percent < 0) {
                    lastPercent = percent
                    // The download runs on Dispatchers.IO, so the listener may be called off the
                    // main thread, and the views are updated through runOnUiThread.
                    activity.runOnUiThread { showDownloadProgress(activity, downloaded, total, percent) }
                }
            }
            val file = withContext(Dispatchers.IO) { downloadUpdateApk(activity.updater, info, listener) }
            activity.pendingUpdateFile = file
            // Before API 26 no per-app install permission exists; from API 26 the app must be
            // allowed to request package installs.
            val canInstall = Build.VERSION.SDK_INT < 26 || activity.packageManager.canRequestPackageInstalls()
            if (canInstall) {
                // Cleared before the installer starts, as onResume does, so it opens only once.
                activity.pendingUpdateFile = null
                activity.startActivity(activity.updater.installIntentFor(file))
            } else {
                // onResume installs the pending file once the user allows installs from this app.
                activity.startActivity(
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName)),
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.showBanner(e.message ?: "Update download failed.", true)
        } finally {
            // Runs after success, failure and cancellation alike.
            MainActivity.hideSyncProgress(activity)
        }
    }

    private fun showDownloadProgress(activity: MainActivity, downloaded: Long, total: Long, percent: Int) {
        activity.syncProgressCard.visibility = View.VISIBLE
        // A negative percent means the total is unknown: the bar is left untouched and only
        // kilobytes are shown. For example, 2,048,000 bytes shows "2000 KB downloaded...".
        if (percent >= 0) {
            activity.syncProgressBar.isIndeterminate = false
            activity.syncProgressBar.progress = percent
            activity.syncProgressDetail.text = "${downloaded / 1024} KB of ${total / 1024} KB ($percent%)"
        } else {
            activity.syncProgressDetail.text = "${downloaded / 1024} KB downloaded..."
        }
    }

    /** Copies the picked picture into the cache, then makes the profile selfie from it. */
    private suspend fun importGalleryPicture(activity: MainActivity, uri: Uri) {
        // ImageSaveTask kind 2 must yield a File; on any failure the banner is shown and the
        // selfie step is skipped.
        val file = try {
            withContext(Dispatchers.IO) {
                @Suppress("UNCHECKED_CAST")
                (ImageSaveTask(activity, uri, null, 2) as suspend CoroutineScope.() -> Any?).invoke(this)
            } as File
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.showBanner(e.message ?: "Unable to read selected image.", true)
            return
        }
        // processSelfie handles its own errors and deletes this cached file if processing fails.
        processSelfie(activity, file)
    }

    /** Crops and compresses the picture into the profile selfie and shows it in the profile dialog. */
    private suspend fun processSelfie(activity: MainActivity, file: File) {
        try {
            val photo = withContext(Dispatchers.IO) {
                @Suppress("UNCHECKED_CAST")
                (ImageSaveTask(activity, file, null, 3) as suspend CoroutineScope.() -> Any?).invoke(this)
            } as CapturedPhoto
            // Path and data URI are set together only after the image step succeeds, so a failure
            // leaves the previous profile photo in place.
            activity.profileAvatarPath = photo.path
            activity.profileId = photo.dataUri
            // The avatar is skipped when profileDialogAvatar is null, but the two profile fields
            // above are still updated.
            activity.profileDialogAvatar?.setImageBitmap(BitmapLoader.load(256, photo.path))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Deletes the input file: for kind 6 that is the camera picture, and for kind 5 the
            // cached copy of the gallery picture.
            file.delete()
            activity.showBanner(e.message ?: "Could not process selfie photo.", true)
        }
    }

    /** Reloads the device state: success lifts a stored lock, a rejection locks the device. */
    private suspend fun refreshDeviceState(activity: MainActivity, credentials: ApiClient) {
        try {
            activity.syncManager.loadDeviceState(credentials)
            // Reached only when loadDeviceState returns without throwing, so only a successful
            // reload clears the lock.
            activity.prefs.clearAuthLock(credentials.scope)
        } catch (e: ApiException) {
            // Other API errors are ignored just like network errors. A rejection without a code is
            // reported as "DEVICE_NOT_PAIRED".
            if (e.isDeviceRejected) {
                MainActivity.onDeviceRejected(activity, e.code ?: "DEVICE_NOT_PAIRED", e.message)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Network trouble: the next refresh tries again.
        }
    }
}
