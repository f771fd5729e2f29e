/*
 * Coroutine task that syncs departments one after another. For each department it fetches the
 * stores and pages through the product catalog, then writes both to the local database off the
 * main thread. Totals are summed across departments for a final banner, and the progress is hidden
 * however the task ends.
 */
package core

import app.core.ApiClient
import app.core.ApiException
import app.core.CatalogItem
import app.core.Departments
import app.core.EnvironmentType
import app.core.SuspendTask
import com.lannono.pcount.ui.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * "Sync All Departments": downloads every department's stores and catalog for the offline pool and
 * replaces what was stored for each department.
 */
class SyncAllDepartmentsTask(
    private val activity: MainActivity,
    private val credentials: ApiClient,
    private val scope: EnvironmentType,
) : SuspendTask {

    override suspend fun run() {
        try {
            val api = activity.syncManager
            val departments = api.loadDepartments(credentials)
            var storeCount = 0
            var productCount = 0
            // Progress shows a 1-based position, so the second of three departments reads (2 of
            // 3).
            for ((index, department) in departments.withIndex()) {
                activity.setSyncProgressVisible(
                    true,
                    "Syncing ${Departments.formatDepartment(department)} (${index + 1} of ${departments.size})...",
                    "Fetching stores",
                )
                val stores = api.loadStores(credentials, department)
                val products = ArrayList<CatalogItem>()
                // after is a product-id cursor: 0 for the first page, then the last product id of
                // each page.
                var after = 0
                while (true) {
                    // Pages of 1000 products; a shorter page is the last one.
                    val page = api.loadOfflineProducts(credentials, department, after)
                    products.addAll(page)
                    MainActivity.updateSyncProgress(activity, products.size, null)
                    // 2500 products take three requests (1000, 1000, 500). Exactly 2000 take a
                    // third request that returns none.
                    if (page.size < 1000) break
                    after = page.last().productId
                }
                // Stores are replaced per scope and department, while the catalog is saved per
                // department only.
                withContext(Dispatchers.IO) {
                    activity.database.replaceOfflineStores(scope, department, stores)
                    activity.database.saveCatalog(department, products)
                }
                // A failure in a later department leaves the earlier ones saved, and no totals
                // banner is shown.
                storeCount += stores.size
                productCount += products.size
            }
            // %,d groups digits in the default locale, so 12345 shows as 12,345; zero departments
            // still give a banner.
            activity.showBanner(
                "Synced ${departments.size} department(s): $storeCount store(s), ${"%,d".format(productCount)} products ready offline.",
                false,
            )
            activity.refreshMainView()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (e is ApiException && e.isDeviceRejected) {
                MainActivity.onDeviceRejected(activity, e.code ?: "DEVICE_NOT_PAIRED", e.message)
            } else {
                activity.showBanner(e.message ?: "Sync failed. Try again when the connection is stable.", true)
            }
        } finally {
            // finally hides the progress on success, error and cancellation alike.
            MainActivity.hideSyncProgress(activity)
        }
    }
}
