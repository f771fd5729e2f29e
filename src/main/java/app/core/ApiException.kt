package app.core

/**
 * An error answer from the hub, or no hub reachable. [code] is the server's error code (blank
 * counts as none), [statusCode] the HTTP status (0 when no server answered) and [forceLogout]
 * whether the server asked the device to drop its link.
 */
class ApiException(
    override val message: String,
    code: String? = null,
    @JvmField val statusCode: Int = 0,
    @JvmField val forceLogout: Boolean = false,
) : Exception(message) {
    @JvmField val code: String? = code?.takeIf { it.isNotBlank() }

    /** The device is disabled or no longer paired: retrying won't help until an admin acts. */
    val isDeviceRejected: Boolean
        get() = forceLogout || code == "DEVICE_DISABLED" || code == "DEVICE_NOT_PAIRED"

    /**
     * Retrying the same request won't succeed: a rejection or a 4xx answer other than 404/405
     * (endpoint missing), 408 (timeout) and 429 (rate limit). No answer (0) and 5xx are temporary.
     */
    val isPermanent: Boolean
        get() = isDeviceRejected || (statusCode in 400..499 && statusCode !in setOf(404, 405, 408, 429))
}
