/*
 * NO_VALUE is a unique object compared by identity, so it marks an empty slot distinctly from
 * null.
 */
package app.core

/** Stands in for kotlinx.coroutines.flow.internal's NULL/NO_VALUE symbols. */
object Markers {
    @JvmField
    val NO_VALUE: Any = Any()
}
