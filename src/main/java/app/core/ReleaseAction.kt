/*
 * A fun interface, so a Kotlin lambda can be passed wherever a release step is expected.
 */
package app.core

/** Stands in for the block awaitClose runs when the producer closes (releasing its callback). */
fun interface ReleaseAction {
    fun release()
}
