/*
 * Client registry. The callback list holds each client's callback with the client's id as cookie,
 * and clientNames maps those ids to names.
 */
package app.core

import android.os.RemoteCallbackList

/**
 * Stands in for the client registry of Room's MultiInstanceInvalidationService (its callback list,
 * last client id and client names, which Room keeps internal).
 */
class InvalidationClients {
    var maxClientId = 0
    val clientNames = HashMap<Int, String>()
    val callbackList = object : RemoteCallbackList<InvalidationCallback>() {
        override fun onCallbackDied(callback: InvalidationCallback, cookie: Any) {
            // The cookie must be the Int id given at registration, or the cast throws. The dead
            // client's name is then removed.
            clientNames.remove(cookie as Int)
        }
    }
}
