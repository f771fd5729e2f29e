/*
 * Launches one coroutine on the given scope and runs the task inside it, choosing how to call it
 * by its runtime type. The returned Job can cancel it.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Starts the app's suspend tasks from Java on a scope, such as an activity's lifecycle scope (main
 * thread, cancelled on destroy). A null context or start takes the defaults.
 */
object CoroutineLauncher {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, task: Any, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT) {
            // The first matching branch wins, and SuspendTask is checked last. An unknown object
            // throws inside the coroutine, not at the launch call.
            when (task) {
                is BackgroundTaskCoroutine -> task(this)
                is UpdateCheckTask -> task.run()
                is CatalogSyncTask -> task.run()
                is SuspendTask -> task.run()
                else -> throw IllegalArgumentException("Not a task: $task")
            }
        }
}

/** A suspend task the launcher can run. */
interface SuspendTask {
    suspend fun run()
}
