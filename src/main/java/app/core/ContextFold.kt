/*
 * One fold step over coroutine context elements. Anything that isn't a ThreadContextElement passes
 * through with the accumulator unchanged, and kind decides what happens to the rest.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Stands in for the fold operations of kotlinx.coroutines.internal.ThreadContextKt: kind 4 counts
 * the thread context elements (or keeps the only one), kind 5 finds the first, kind 6 installs
 * each into a ThreadState.
 */
class ContextFold(private val kind: Int) : (Any?, CoroutineContext.Element) -> Any? {
    override fun invoke(acc: Any?, element: CoroutineContext.Element): Any? {
        if (element !is ThreadContextElement<*>) return acc
        return when (kind) {
            4 -> {
                // A non-Int accumulator counts as 1. A fold started with 0 therefore yields the
                // element, then 2, then 3.
                val count = acc as? Int ?: 1
                if (count == 0) element else count + 1
            }
            5 -> acc ?: element
            else -> {
                val state = acc as ThreadState
                // updateThreadContext runs here, in fold order, and its result is stored with the
                // element.
                state.append(element, element.updateThreadContext(state.context))
                state
            }
        }
    }
}
