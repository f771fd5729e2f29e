/*
 * Downloads the catalog page by page, using the last product ID of each page to ask for the next,
 * and keeps every item in memory until the final page arrives. It then saves the list on the IO
 * dispatcher, records the item count and sync time on the session, and reports progress and the
 * result through the activity. emitQueryResults turns table invalidations into a stream of query
 * results. A conflated signal channel drives a query loop on the database's query dispatcher, and
 * a second channel hands each result to the collector.
 */
package app.core

import androidx.room.InvalidationTracker
import androidx.work.impl.WorkDatabase_Impl
import com.lannono.pcount.ui.MainActivity
import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Downloads the whole online catalog page by page and stores it for offline use. */
class CatalogSyncTask(
    private val activity: MainActivity,
    private val credentials: ApiClient,
    private val session: BoxSession,
) {

    suspend fun run() {
        try {
            val items = ArrayList<CatalogItem>()
            var total: Int? = null
            // The first request passes 0 as the cursor.
            var page = activity.syncManager.loadOnlineProducts(credentials, session, 0)
            while (true) {
                val pageTotal = page.total
                // Only a non-negative total replaces the known one, so with page totals 5000 and
                // then null, progress keeps showing 5000.
                if (pageTotal != null && pageTotal >= 0) {
                    total = page.total
                }
                items.addAll(page.products)
                MainActivity.updateSyncProgress(activity, items.size, total)
                // A page shorter than 1000 items is the last one.
                if (page.products.size < 1000) {
                    // Nothing is saved until the short last page arrives, so a failure partway
                    // through leaves the stored catalog unchanged.
                    withContext(Dispatchers.IO) { activity.database.saveCatalog(session.department, items) }
                    break
                }
                // A page that reaches this line has at least 1000 products, so last() cannot fail.
                page = activity.syncManager.loadOnlineProducts(credentials, session, page.products.last().productId)
            }
            activity.prefs.saveJoinedSession(session.withCatalog(items.size, System.currentTimeMillis()))
            activity.showBanner(
                "Catalog updated: ${"%,d".format(items.size)} active items ready offline.",
                false
            )
            activity.refreshMainView()
        } catch (e: Exception) {
            // Covers failures from fetching, saving and the prefs write; the finally block hides
            // progress on both paths.
            activity.showBanner(e.message ?: "Catalog sync failed.", true)
        } finally {
            activity.setSyncProgressVisible(false, "", "")
        }
    }
}

/**
 * Runs [callable] on the database's query dispatcher once and again each time one of
 * [tableNames] is invalidated, emitting every result to [collector].
 */
suspend fun <R> CoroutineScope.emitQueryResults(
    database: WorkDatabase_Impl,
    collector: FlowCollector<R>,
    tableNames: Array<String>,
    callable: Callable<R>,
) {
    // Invalidations that arrive while a query is running merge into a single rerun.
    val observerChannel = Channel<Unit>(Channel.CONFLATED)
    val observer = object : InvalidationTracker.Observer(tableNames) {
        override fun onInvalidated(tables: Set<String>) {
            observerChannel.trySend(Unit)
        }
    }
    // One queued signal makes the query run once right away.
    observerChannel.trySend(Unit)
    // The dispatcher is cached on the database, so repeated calls reuse one wrapper around the
    // query executor.
    val queryDispatcher = database.backingFieldMap.getOrPut("QueryDispatcher") {
        database.queryExecutor.asCoroutineDispatcher()
    } as CoroutineDispatcher
    val resultChannel = Channel<R>()
    launch(queryDispatcher) {
        // The observer is registered only while this coroutine runs and is removed in finally,
        // even on cancellation.
        database.invalidationTracker.addObserver(observer)
        try {
            for (signal in observerChannel) {
                // The result channel has no buffer, so the next query waits until the collector
                // has taken the previous result.
                resultChannel.send(callable.call())
            }
        } finally {
            database.invalidationTracker.removeObserver(observer)
        }
    }
    collector.emitAll(resultChannel)
}
