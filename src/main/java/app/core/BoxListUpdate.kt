/*
 * run makes one database call, replaceSheetCache, keyed by BoxSession.sessionKey. Caches for
 * different scopes, sessions or participants therefore never overwrite each other.
 */
package app.core

import com.lannono.pcount.ui.MainActivity

/**
 * Caches a session's sheets answer locally: its server sheets, the boxes already submitted
 * (blocked) and the prepared boxes replace what was stored for the session. Blocking; run on IO.
 */
class BoxListUpdate(
    private val activity: MainActivity,
    private val session: BoxSession,
    private val payload: OnlineSheetPayload,
) {
    fun run() {
        activity.database.replaceSheetCache(session.sessionKey(), payload)
    }
}
