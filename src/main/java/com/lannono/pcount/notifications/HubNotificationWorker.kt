package com.lannono.pcount.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.content.Intent
import android.graphics.Color
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.core.ApiException
import app.core.NotificationHelper
import app.core.PCountPreferences
import app.core.ScanApiClient
import app.core.AppContextHolder
import com.lannono.pcount.R
import com.lannono.pcount.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Background worker that:
 *   1. Loads the credentials of the active scope.
 *   2. Loads the device state (sessions and announcements) from the server.
 *   3. Compares returned session/notice IDs against what we already know.
 *   4. Fires a notification for anything new.
 *   5. Updates SharedPreferences so we don't notify again.
 *   6. Checks for a new app version; if its versionCode is higher than the
 *      last one notified, an update notification fires.
 *
 * If the server rejects the device, the lock is recorded, a
 * "Device Not Authorized" notification is shown when the message changed,
 * and the update check is skipped.
 */
class HubNotificationWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val ctx   = applicationContext
        val prefs = PCountPreferences(ctx)

        val creds = prefs.loadCredentials(prefs.getActiveScope()) ?: return Result.success()

        val api = ScanApiClient(ctx, prefs)
        try {
            // loadDeviceState returns the full list of sessions AND announcements
            // in one call — this worker then does the unseen-ID diff itself.
            val dto = api.loadDeviceState(creds)

            // A successful call means the device is valid again.
            prefs.clearAuthLock(prefs.getActiveScope())

            val knownSessionIds = PCountPreferences.getDismissedNotificationIds(prefs)
            // The set is copied and only ever added to. add() returns false for known IDs and for
            // repeats in the same response, so each key notifies at most once.
            val newSessionIds   = knownSessionIds.toMutableSet()
            var sessionsChanged = false
            for (s in dto.sessions) {
                // The key joins department and session ID, e.g. "boys:42" for session 42 of Boys,
                // so each open session notifies once.
                val key = "${s.department.lowercase()}:${s.id}"
                if (newSessionIds.add(key)) {
                    NotificationHelper.showPCountReadyNotification(ctx, s)
                    sessionsChanged = true
                }
            }
            // Preferences are written only when something new arrived.
            if (sessionsChanged) PCountPreferences.setDismissedNotificationIds(prefs, newSessionIds)

            // ── Company info ────────────────────────────────────────────────
            val knownNoticeIds = PCountPreferences.getDismissedNoticeIds(prefs)
            val newNoticeIds   = knownNoticeIds.toMutableSet()

            var noticesChanged = false
            for (a in dto.announcements) {
                if (newNoticeIds.add(a.noticeUuid)) {
                    NotificationHelper.showCompanyInfoNotification(ctx, a)
                    noticesChanged = true
                }
            }
            if (noticesChanged) PCountPreferences.setDismissedNoticeIds(prefs, newNoticeIds)

        } catch (e: ApiException) {
            if (e.isDeviceRejected) {
                // Record the device as rejected.
                val reason = e.code ?: "DEVICE_NOT_PAIRED"
                val msg = e.message
                // This is read before setAuthLock overwrites it, so the comparison uses the
                // earlier value.
                val previous = PCountPreferences.getAuthLockReason(prefs)
                PCountPreferences.setAuthLock(prefs, reason, msg)
                // Only notify when the lock message changed.
                if (previous != msg && NotificationHelper.areNotificationsAllowed(ctx)) {
                    // Channels are created first because this notification posts to
                    // "lannono_device_alerts".
                    NotificationHelper.createNotificationChannels(ctx)
                    val open = Intent(ctx, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    // Android 12+ requires FLAG_IMMUTABLE or FLAG_MUTABLE on a PendingIntent.
                    val pi = PendingIntent.getActivity(
                        ctx, 9001, open,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    val notif = NotificationCompat.Builder(ctx, "lannono_device_alerts")
                        .setSmallIcon(R.drawable.ic_settings)
                        .setColor(Color.parseColor("#DC2626"))
                        .setContentTitle("Device Not Authorized")
                        .setContentText(msg)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(msg))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(pi)
                        .build()
                    // The fixed ID 9001 means a newer lock notification replaces the previous one
                    // instead of stacking.
                    NotificationManagerCompat.from(ctx).notify(9001, notif)
                }
                // A rejected device returns here, so the update check below never runs.
                return Result.success()
            }
            // Other API errors are not propagated; the update check still runs.
        } catch (e: Exception) {
            // Network error, parse error, etc. are ignored.
        }

        // ── Version update ──────────────────────────────────────────────────
        try {
            val updateChecker = AppContextHolder(ctx, prefs)
            val status = withContext(Dispatchers.IO) { updateChecker.fetchUpdate() }
            val info = status.update
            // The check is strictly greater, and 0 is the default, so each higher versionCode
            // notifies once.
            if (info != null && info.versionCode > (prefs.wrapped as SharedPreferences).getInt("notif_last_update_code", 0)) {
                // The code is saved before notifying, so a failed notification is not retried.
                (prefs.wrapped as SharedPreferences).edit().putInt("notif_last_update_code", info.versionCode).apply()
                NotificationHelper.showUpdateReadyNotification(ctx, info.versionName, info.releaseNotes)
            }
        } catch (e: Exception) {
            // Network error / parse error — ignored, same as the sync block above.
        }

        // The worker always reports success, so WorkManager never retries a failed run.
        return Result.success()
    }
}
