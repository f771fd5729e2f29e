/*
 * Serves a Binder interface through which clients register a callback under a name, unregister it,
 * and report invalidated tables. Each call is dispatched on its transaction code. Every code
 * shares the service's callback list, its client id counter and its id-to-name map. All three are
 * read and changed only while holding the lock on that callback list. A report from one client is
 * forwarded to the other registered callbacks that carry the same name.
 */
package app.core

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import androidx.room.MultiInstanceInvalidationService

class InvalidationServiceStub(private val service: InvalidationClients) : Binder(), IInvalidationService {
    init {
        // Attaching under the descriptor lets an in-process queryLocalInterface return this object
        // directly, without parceling.
        attachInterface(this, IInvalidationService.DESCRIPTOR)
    }

    override fun asBinder(): IBinder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        val descriptor = IInvalidationService.DESCRIPTOR
        // For codes 1 through 0xFFFFFF, the caller must have written the same descriptor token
        // first. System codes such as the descriptor query skip this check.
        if (code in 1..0xFFFFFF) { data.enforceInterface(descriptor) }
        // INTERFACE_TRANSACTION: report the interface descriptor
        if (code == 0x5F4E5446) { reply?.writeString(descriptor); return true }
        when (code) {
            // Register a callback and hand back its new client id (0 on failure)
            1 -> {
                val cb = data.readStrongBinder()
                // A binder from this process resolves to its local callback object. A remote
                // binder is wrapped in a proxy that forwards to it.
                val callback = if (cb == null) null else (cb.queryLocalInterface(InvalidationCallback.DESCRIPTOR) as? InvalidationCallback)
                    ?: InvalidationCallbackProxy().apply { remote = cb }
                val observers = data.readString()
                var clientId = 0
                // Without a name nothing is registered, and the caller receives client id 0.
                if (observers != null) {
                    synchronized(service.callbackList) {
                        // Ids come from a rising counter. If the counter is 4, registration tries
                        // id 5. If registration fails, the counter drops back to 4 so the id is
                        // not used up.
                        val id = service.maxClientId + 1
                        service.maxClientId = id
                        if (service.callbackList.register(callback, id)) {
                            // The name is stored only after a successful registration, so
                            // broadcasts match only live callbacks.
                            service.clientNames[id] = observers
                            clientId = id
                        } else {
                            service.maxClientId--
                        }
                    }
                }
                reply?.writeNoException()
                reply?.writeInt(clientId)
                return true
            }
            // Unregister a callback and forget its client id
            2 -> {
                val cb = data.readStrongBinder()
                val callback = if (cb == null) null else (cb.queryLocalInterface(InvalidationCallback.DESCRIPTOR) as? InvalidationCallback)
                    ?: InvalidationCallbackProxy().apply { remote = cb }
                val clientId = data.readInt()
                synchronized(service.callbackList) {
                    // Removing the callback and its name under one lock keeps a concurrent
                    // broadcast from seeing one without the other.
                    service.callbackList.unregister(callback)
                    service.clientNames.remove(clientId)
                }
                reply?.writeNoException(); return true
            }
            // Forward invalidated tables to the other clients sharing the same name
            3 -> {
                val clientId = data.readInt()
                val tables = data.createStringArray()!!
                synchronized(service.callbackList) {
                    // A sender id that has no stored name ends the call without notifying anyone.
                    val clientName = service.clientNames[clientId] ?: return true
                    // Each beginBroadcast must be matched by finishBroadcast, which is why the
                    // loop sits in try/finally.
                    val count = service.callbackList.beginBroadcast()
                    try {
                        for (i in 0 until count) {
                            val targetClientId = service.callbackList.getBroadcastCookie(i) as Int
                            val targetClientName = service.clientNames[targetClientId]
                            // If clients 1 and 2 are named "a" and client 3 is named "b", a report
                            // from client 1 reaches only client 2.
                            if (clientId != targetClientId && clientName == targetClientName) {
                                // A callback whose remote call fails is skipped, and the rest are
                                // still notified.
                                try { (service.callbackList.getBroadcastItem(i) as InvalidationCallback).onInvalidated(tables) } catch (_: RemoteException) {}
                            }
                        }
                    } finally { service.callbackList.finishBroadcast() }
                }
                return true
            }
            else -> return super.onTransact(code, data, reply, flags)
        }
    }
}
