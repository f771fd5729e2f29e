/*
 * Sends onInvalidated to a remote Binder as transaction code 1, with the interface token first and
 * then the table names.
 */
package app.core

import android.os.IBinder
import android.os.Parcel

/** Stands in for the AIDL proxy of Room's IMultiInstanceInvalidationCallback: a one-way call. */
class InvalidationCallbackProxy : InvalidationCallback {
    var remote: IBinder? = null

    override fun asBinder(): IBinder? = remote

    override fun onInvalidated(tables: Array<String>) {
        val data = Parcel.obtain()
        try {
            data.writeInterfaceToken(InvalidationCallback.DESCRIPTOR)
            data.writeStringArray(tables)
            // FLAG_ONEWAY returns without waiting and needs no reply parcel. A null remote drops
            // the call silently.
            remote?.transact(1, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            // The parcel goes back to the pool even when transact throws.
            data.recycle()
        }
    }
}
