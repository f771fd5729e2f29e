/*
 * Pairs a Uri with a descendant flag and is equal only when both match. The hash is uri.hashCode()
 * * 31 plus the flag's hash.
 */
package app.core

import android.net.Uri

internal class UriTrigger(val uri: Uri, val triggerForDescendants: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UriTrigger
        if (uri != other.uri) return false
        return triggerForDescendants == other.triggerForDescendants
    }

    override fun hashCode(): Int {
        val result = uri.hashCode() * 31
        return triggerForDescendants.hashCode() + result
    }
}
