/*
 * A fixed-size record filled in order by append: slot i holds an element and the old value it
 * returned, so the two can later be restored in pairs. Appending more than size entries throws
 * ArrayIndexOutOfBoundsException.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Stands in for kotlinx.coroutines.internal.ThreadState: the thread context elements of a context
 * and the old values each one returned, to be restored later.
 */
class ThreadState(size: Int, val context: CoroutineContext) {
    val values = arrayOfNulls<Any?>(size)
    val elements = arrayOfNulls<ThreadContextElement<Any?>>(size)
    private var i = 0

    fun append(element: ThreadContextElement<*>, value: Any?) {
        values[i] = value
        // The unchecked cast lets every slot share one Any? value type.
        @Suppress("UNCHECKED_CAST")
        elements[i++] = element as ThreadContextElement<Any?>
    }
}
