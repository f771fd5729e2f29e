package app.core

import android.view.View
import android.view.ViewGroup

/** The view itself, followed by all of its descendants when it is a [ViewGroup]. */
class ChildViewWalker(private val view: View) : Sequence<View> {
    override fun iterator(): Iterator<View> = iterator {
        // The root view is always yielded first, even when it is not a ViewGroup.
        yield(view)
        if (view is ViewGroup) {
            yieldAll(view.descendants)
        }
    }
}
