/*
 * Carries only the Binder descriptor string that both sides use to tag and check the service's
 * transactions.
 */
package app.core

import android.os.IInterface

/** Stands in for Room's IMultiInstanceInvalidationService AIDL interface (its descriptor). */
interface IInvalidationService : IInterface {
    companion object {
        const val DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationService"
    }
}
