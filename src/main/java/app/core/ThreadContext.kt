package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

val noThreadElements = SymbolMarker("NO_THREAD_ELEMENTS", 2)

val threadIdKey = ContextFold(4)

val threadIdKeyOrNull = ContextFold(5)

val threadCountKey = ContextFold(6)

// Puts back the thread-local values saved in oldState.
fun updateThreadContext(
    context: CoroutineContext,
    oldState: Any?
) {
    // noThreadElements means nothing was installed, so there is nothing to restore.
    if (oldState !== noThreadElements) {
        if (oldState is ThreadState) {
            // Reverse order undoes the last installed element first.
            for (i in oldState.elements.indices.reversed()) {
                oldState.elements[i]!!.restoreThreadContext(context, oldState.values[i])
            }
        } else {
            // Any other state belongs to the single element in the context.
            @Suppress("UNCHECKED_CAST")
            val element = context.fold(null, threadIdKeyOrNull) as ThreadContextElement<Any?>
            element.restoreThreadContext(context, oldState)
        }
    }
}

// Number of thread context elements in the context.
fun currentThreadId(context: CoroutineContext): Any {
    return context.fold<Any?>(0, threadIdKey)!!
}

// Installs the context's thread-local values and returns the state needed to undo it.
fun restoreThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A state passed in is reused instead of folding the context again.
    val count = oldState ?: currentThreadId(context)

    if (count === 0) {
        return noThreadElements
    }
    // An Int count is saved as a ThreadState; any other result is treated as the single element
    // itself.
    if (count is Int) {
        return context.fold<Any?>(ThreadState(count, context), threadCountKey)
    }
    @Suppress("UNCHECKED_CAST")
    return (count as ThreadContextElement<Any?>).updateThreadContext(context)
}
