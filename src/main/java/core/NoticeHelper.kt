/*
 * Queues the notification worker with WorkManager under two unique names, one for a repeating
 * check and one for a one-off check. Both wait for a network connection.
 */
package core

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.lannono.pcount.notifications.HubNotificationWorker
import java.util.concurrent.TimeUnit

/** Schedules the hub notifications (ready sessions, company notices, app updates). */
object NoticeHelper {
    private const val PERIODIC_WORK = "hub_notifications"
    private const val IMMEDIATE_WORK = "hub_notifications_now"

    /**
     * Keeps one periodic check every 15 minutes while connected (an existing schedule is kept)
     * and runs one check now.
     */
    @JvmStatic
    fun showPendingNotices(context: Context) {
        val workManager = WorkManager.getInstance(context.applicationContext)
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        // KEEP leaves an existing periodic schedule untouched, so calling this on every start does
        // not restart its 15-minute period, the shortest WorkManager allows.
        workManager.enqueueUniquePeriodicWork(
            PERIODIC_WORK,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<HubNotificationWorker>(15, TimeUnit.MINUTES).setConstraints(constraints).build(),
        )
        // A separate unique name keeps the one-off check from replacing the periodic one. KEEP
        // drops a new request while an earlier one-off check is still pending or running.
        workManager.enqueueUniqueWork(
            IMMEDIATE_WORK,
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<HubNotificationWorker>().setConstraints(constraints).build(),
        )
    }
}
