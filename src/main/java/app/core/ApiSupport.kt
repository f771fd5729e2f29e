package app.core

import org.json.JSONException
import org.json.JSONObject

/** The text as a JSON object, or null when it is blank or not a JSON object. */
fun String.toJsonObjectOrNull(): JSONObject? {
    if (isBlank()) return null
    return try {
        JSONObject(this)
    } catch (e: JSONException) {
        null
    }
}

/**
 * Base URLs (ending in "/") to try for a request with [apiClient]'s credentials, or for the active
 * scope while pairing (null). Both scopes talk to the one hub of the "hub_base_url" setting, so this
 * is that URL; never empty.
 */
fun ScanApiClient.candidateBaseUrls(apiClient: ApiClient?): List<String> = listOf(prefs.getHubBaseUrl())

/** Progress of a download: [total] is -1 when the size is unknown. */
fun interface ProgressListener {
    fun onProgress(downloaded: Long, total: Long)
}
