/*
 * A callback that a client registers to be told which tables changed. DESCRIPTOR tags its Binder
 * transactions.
 */
package app.core

import android.os.IInterface

/** Stands in for Room's IMultiInstanceInvalidationCallback AIDL interface. */
interface InvalidationCallback : IInterface {
    fun onInvalidated(tables: Array<String>)

    companion object {
        const val DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationCallback"
    }
}
