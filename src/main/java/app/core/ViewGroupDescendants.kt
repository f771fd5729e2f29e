/*
 * Lazily walks a view tree in pre-order, yielding each child before its own descendants.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

/** Stands in for core-ktx's ViewGroup.descendants (core-ktx 1.5+; 1.2 is on the class path): all descendants, depth first. */
val ViewGroup.descendants: Sequence<View>
    get() = sequence {
        for (child in children) {
            yield(child)
            if (child is ViewGroup) {
                // Recursing here gives pre-order: for A holding B (a group with C) and D, the
                // order is B, C, D. The root itself is never yielded.
                yieldAll(child.descendants)
            }
        }
    }
