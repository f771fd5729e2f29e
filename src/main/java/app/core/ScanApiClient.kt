/*
 * Wraps the store-device JSON API used by the scanner: pairing, status checks, catalog and store
 * downloads, online session sheets, offline uploads and device notifications. Every call builds a
 * JSONObject body, usually from newRequestBody so the device uuid, token and registry department
 * travel with it, and passes it to postRequest. postRequest tries each candidate base URL and
 * hands the request to sendRequest, which performs a single blocking HTTP POST and turns non-2xx
 * answers into ApiException. Each public method then reads the reply with opt* accessors, so
 * missing fields become defaults such as 0, empty strings or empty lists rather than errors.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets

class ScanApiClient(
    val context: Context,
    val prefs: PCountPreferences,
) {
    /**
     * Pairs this device using a code typed by the user and returns the credentials later calls
     * need. It passes a null ApiClient because no token exists yet. device_uuid and device_token
     * are read with getString, so a reply lacking either throws a JSONException after the request
     * has succeeded.
     */
    suspend fun pairDevice(pairingCode: String, deviceUuid: String, environment: EnvironmentType): ApiClient {
        val response = postRequest(
            "api/store_device.php",
            JSONObject().apply {
                put("action", "pair")
                // Codes are normalised before sending, e.g. " ab12x " is sent as "AB12X".
                put("pairing_code", pairingCode.trim().uppercase())
                put("device_uuid", deviceUuid)
                put("scope", environment.key)
            },
            apiClient = null,
        )
        return ApiClient(
            uuid = response.getString("device_uuid"),
            token = response.getString("device_token"),
            name = response.optString("device_name", "Store Device"),
            type = response.optString("device_type", "mobile"),
            registryDepartment = response.optString("registry_department", ""),
            scope = response.optString("scope", environment.key).let {
                // Only the exact value "demo" selects DEMO; any other scope string, including an
                // unexpected one, becomes LIVE. When the reply has no scope, the requested
                // environment's key is used.
                if (it == "demo") EnvironmentType.DEMO else EnvironmentType.LIVE
            },
        )
    }

    /**
     * Either returns true or throws; it never returns false. Transport and HTTP failures surface
     * as exceptions from postRequest.
     */
    suspend fun checkDeviceActive(apiClient: ApiClient): Boolean {
        val response = postRequest(
            "api/store_device.php",
            newRequestBody(apiClient, "status"),
            apiClient,
        )
        // A reply with no "active" field counts as active; only an explicit false disables the
        // device.
        if (!response.optBoolean("active", true)) {
            throw ApiException("This Store Device is currently disabled by an administrator.", "DEVICE_DISABLED", 422)
        }
        return true
    }

    /**
     * Names are lowercased and blank entries dropped, e.g. ["Grocery", ""] becomes ["grocery"].
     */
    suspend fun loadDepartments(apiClient: ApiClient): List<String> {
        val response = postRequest("api/offline_scanner.php", newRequestBody(apiClient, "departments"), apiClient)
        val departmentArray = response.optJSONArray("departments") ?: JSONArray()
        return (0 until departmentArray.length())
            .map { index -> departmentArray.optString(index).lowercase() }
            .filter { it.isNotBlank() }
    }

    /**
     * The department is lowercased both in the request and on every returned OfflineStore, so
     * stores compare equal to lowercased departments elsewhere.
     */
    suspend fun loadStores(apiClient: ApiClient, department: String): List<OfflineStore> {
        val response = postRequest(
            "api/offline_scanner.php",
            newRequestBody(apiClient, "stores").put("department", department.lowercase()),
            apiClient,
        )
        val storeArray = response.optJSONArray("stores") ?: JSONArray()
        // getJSONObject throws if an array entry is not an object; fields missing inside a store
        // default to 0 or "".
        return (0 until storeArray.length()).map { index ->
            val store = storeArray.getJSONObject(index)
            OfflineStore(
                storeId = store.optInt("id"),
                department = department.lowercase(),
                storeName = store.optString("store_name"),
                storeCode = store.optString("store_code"),
                locationAddress = store.optString("location_address"),
            )
        }
    }

    /**
     * Fetches one slice of the offline catalog for a department, sending afterProductId as the
     * "after" value so the server can return products following that id.
     */
    suspend fun loadOfflineProducts(
        apiClient: ApiClient,
        department: String,
        afterProductId: Int,
    ): List<CatalogItem> {
        val response = postRequest(
            "api/offline_scanner.php",
            newRequestBody(apiClient, "catalog").apply {
                put("department", department.lowercase())
                put("after", afterProductId)
            },
            apiClient,
        )
        val productArray = response.optJSONArray("products") ?: JSONArray()
        return (0 until productArray.length()).map { index ->
            val product = productArray.getJSONObject(index)
            CatalogItem(
                productId = product.optInt("id"),
                barcode = product.optString("barcode"),
                productCode = product.optString("product_code"),
                description = product.optString("description"),
            )
        }
    }

    /**
     * Online counterpart of loadOfflineProducts, scoped to a session and participant. Unlike the
     * offline call, the department is sent exactly as stored on the session, not lowercased.
     */
    suspend fun loadOnlineProducts(
        apiClient: ApiClient,
        session: BoxSession,
        afterProductId: Int,
    ): CatalogPage {
        val response = postRequest(
            "api/online_scanner.php",
            newRequestBody(apiClient, "catalog").apply {
                put("department", session.department)
                put("session_id", session.sessionId)
                put("participant_id", session.participantId)
                put("after", afterProductId)
            },
            apiClient,
        )
        val productArray = response.optJSONArray("products") ?: JSONArray()
        val products = (0 until productArray.length()).map { index ->
            val product = productArray.getJSONObject(index)
            CatalogItem(
                productId = product.optInt("id"),
                barcode = product.optString("barcode"),
                productCode = product.optString("product_code"),
                description = product.optString("description"),
            )
        }
        return CatalogPage(
            products = products,
            total = response.takeIf { it.has("total") && !it.isNull("total") }?.optInt("total"),
        )
    }

    /**
     * Sends one counted box for an online session and returns the server's sheet id, or 0 if the
     * reply has none. request_key comes from the box, so a resend of the same box carries the same
     * key.
     */
    suspend fun submitOnlineCount(
        apiClient: ApiClient,
        session: BoxSession,
        box: BoxRecord,
        pendingCount: Int,
    ): Int {
        // Only lines with a positive quantity are sent.
        val lines = JSONArray()
        // A box whose lines all have quantity 0 or less still submits, with an empty lines array.
        for (line in box.lines) {
            if (line.quantity > 0) {
                lines.put(
                    JSONObject().apply {
                        put("product_id", line.productId)
                        put("barcode", line.barcode)
                        put("description", line.description)
                        put("quantity", line.quantity)
                    },
                )
            }
        }
        val response = postRequest(
            "api/online_scanner.php",
            newRequestBody(apiClient, "submit").apply {
                put("department", session.department)
                put("session_id", session.sessionId)
                put("participant_id", session.participantId)
                put("box_no", box.boxNo)
                put("count_round", box.countRound)
                put("request_key", box.requestKey)
                put("lines", lines)
                put("pending_count", pendingCount)
            },
            apiClient,
        )
        // 0 is the fallback when sheet_id is missing, so callers cannot tell a missing id from an
        // id of 0.
        return response.optInt("sheet_id", 0)
    }

    /**
     * Uploads an offline-counted box with the counter's name and selfie data URI, returning the
     * server sheet id or 0. Lines carry only product id and quantity, unlike the online submit,
     * which also sends barcode and description.
     */
    suspend fun uploadOfflineCount(
        apiClient: ApiClient,
        offlineSession: OfflineSessionInfo,
        uploadSettings: UploadSettings,
        box: BoxRecord,
    ): Int {
        // Only lines with a positive quantity are sent.
        val lines = JSONArray()
        for (line in box.lines) {
            if (line.quantity > 0) {
                lines.put(
                    JSONObject().apply {
                        put("product_id", line.productId)
                        put("quantity", line.quantity)
                    },
                )
            }
        }
        val response = postRequest(
            "api/offline_scanner.php",
            newRequestBody(apiClient, "upload").apply {
                // Lowercased here to match the departments returned by loadDepartments and
                // loadStores.
                put("department", offlineSession.department.lowercase())
                put("store_id", offlineSession.storeId)
                put("box_no", box.boxNo)
                put("name", uploadSettings.name)
                put("selfie", uploadSettings.selfieDataUri)
                put("request_key", box.requestKey)
                put("lines", lines)
            },
            apiClient,
        )
        return response.optInt("sheet_id", 0)
    }

    /**
     * Loads the participant's sheets together with the blocked box numbers and box locations for a
     * session, parsing the nested line arrays of each sheet into CountLine objects.
     */
    suspend fun loadSheets(apiClient: ApiClient, session: BoxSession): OnlineSheetPayload {
        val response = postRequest(
            "api/online_scanner.php",
            newRequestBody(apiClient, "sheets").apply {
                put("department", session.department)
                put("session_id", session.sessionId)
                put("participant_id", session.participantId)
            },
            apiClient,
        )
        val sheetArray = response.optJSONArray("sheets") ?: JSONArray()
        val sheets = (0 until sheetArray.length()).map { sheetIndex ->
            val sheet = sheetArray.getJSONObject(sheetIndex)
            val lineArray = sheet.optJSONArray("lines") ?: JSONArray()
            val lines = (0 until lineArray.length()).map { lineIndex ->
                val line = lineArray.getJSONObject(lineIndex)
                CountLine(
                    productId = line.optInt("product_id"),
                    barcode = line.optString("barcode"),
                    productCode = line.optString("product_code"),
                    description = line.optString("description"),
                    quantity = line.optInt("quantity"),
                )
            }
            // Positional arguments: id, box number, count round (1 when missing), piece count,
            // state ("pending_review" when missing) and the parsed lines.
            ServerSheet(
                sheet.optInt("id"),
                sheet.optInt("box_no"),
                sheet.optInt("count_round", 1),
                sheet.optInt("piece_count"),
                sheet.optString("state", "pending_review"),
                lines,
            )
        }
        val locationArray = response.optJSONArray("locations") ?: JSONArray()
        return OnlineSheetPayload(
            sheets = sheets,
            blockedBoxes = (response.optJSONArray("blocked_boxes") ?: JSONArray()).let { boxes ->
                buildList {
                    for (index in 0 until boxes.length()) {
                        // optInt turns a non-numeric entry into 0 rather than failing, so a 0 can
                        // appear among blocked boxes.
                        add(boxes.optInt(index))
                    }
                }
            },
            locations = (0 until locationArray.length()).map { index ->
                val location = locationArray.getJSONObject(index)
                BoxLocation(
                    boxNo = location.optInt("box_no"),
                    countRound = location.optInt("current_round", 1),
                    locationLabel = location.optString("location_label"),
                    status = location.optString("status", "open"),
                )
            },
        )
    }

    /**
     * Asks the server to remove one sheet from the participant's session. The reply body is
     * ignored; failure is reported only by exception.
     */
    suspend fun removeSheet(apiClient: ApiClient, session: BoxSession, sheetId: Int) {
        postRequest(
            "api/online_scanner.php",
            newRequestBody(apiClient, "remove").apply {
                put("department", session.department)
                put("session_id", session.sessionId)
                put("participant_id", session.participantId)
                put("sheet_id", sheetId)
            },
            apiClient,
        )
    }

    /**
     * Reports how many boxes this participant still has pending; the same figure is also sent with
     * each submitOnlineCount.
     */
    suspend fun updatePendingCount(apiClient: ApiClient, session: BoxSession, pendingCount: Int) {
        postRequest(
            "api/online_scanner.php",
            newRequestBody(apiClient, "pending").apply {
                put("department", session.department)
                put("session_id", session.sessionId)
                put("participant_id", session.participantId)
                put("pending_count", pendingCount)
            },
            apiClient,
        )
    }

    /**
     * Tells the server this participant is starting the given box number. Nothing is returned;
     * failure is reported only by exception.
     */
    suspend fun startBox(apiClient: ApiClient, session: BoxSession, boxNo: Int) {
        postRequest(
            "api/online_scanner.php",
            newRequestBody(apiClient, "start-box").apply {
                put("department", session.department)
                put("session_id", session.sessionId)
                put("participant_id", session.participantId)
                put("box_no", boxNo)
            },
            apiClient,
        )
    }

    /**
     * Joins an online session with the user's name and selfie, returning the participant id used
     * by the later session calls. getInt throws if participant_id is missing, unlike the opt*
     * reads elsewhere.
     */
    suspend fun joinSession(apiClient: ApiClient, session: AlertRecord, uploadSettings: UploadSettings): Int {
        val response = postRequest(
            "api/online_scanner.php",
            newRequestBody(apiClient, "join").apply {
                put("department", session.department)
                put("session_id", session.id)
                put("name", uploadSettings.name)
                put("selfie", uploadSettings.selfieDataUri)
            },
            apiClient,
        )
        return response.getInt("participant_id")
    }

    /**
     * Fetches ready sessions and notices from the notifications endpoint. If that endpoint fails
     * with status 0, 404 or 405 and the error is not permanent, it rebuilds the session list from
     * the older endpoints and returns no announcements.
     */
    suspend fun loadDeviceState(apiClient: ApiClient): SyncResponse {
        try {
            val response = postRequest(
                "api/device_notifications.php",
                JSONObject().apply {
                    put("device_uuid", apiClient.uuid)
                    put("device_token", apiClient.token)
                    put("registry_department", apiClient.registryDepartment)
                },
                apiClient,
            )
            val sessionArray = response.optJSONArray("ready_sessions") ?: JSONArray()
            val noticeArray = response.optJSONArray("company_notices") ?: JSONArray()
            return SyncResponse(
                sessions = (0 until sessionArray.length()).map { index ->
                    val session = sessionArray.getJSONObject(index)
                    // Sessions from this endpoint always get source "box"; loadSessions instead
                    // reads source from the reply.
                    AlertRecord(
                        id = session.optInt("id"),
                        department = session.optString("department"),
                        source = "box",
                        countNo = session.optString("count_no"),
                        storeName = session.optString("store_name"),
                        storeCode = session.optString("store_code"),
                        countType = session.optString("count_type"),
                        effectiveDate = session.optString("effective_date"),
                        status = session.optString("status"),
                    )
                },
                announcements = (0 until noticeArray.length()).map { index ->
                    val notice = noticeArray.getJSONObject(index)
                    AnnouncementInfo(
                        scope = notice.optString("department"),
                        announcementId = notice.optInt("id"),
                        noticeUuid = notice.optString("notice_uuid"),
                        title = notice.optString("title"),
                        excerpt = notice.optString("excerpt"),
                        priority = notice.optString("priority", "normal"),
                        publishedAt = notice.optString("published_at"),
                    )
                },
            )
        } catch (exception: ApiException) {
            // Permanent errors and any status other than 0, 404 or 405 are rethrown, so only these
            // statuses reach the fallback. Exceptions that are not ApiException, such as JSON
            // parse errors, are not caught here and propagate.
            if (exception.isPermanent) throw exception
            if (exception.statusCode !in setOf(0, 404, 405)) throw exception
        }

        // Fallback when the notifications endpoint is unavailable: list sessions limited to the device's stores.
        checkDeviceActive(apiClient)
        // Keys have the form "department:store", lowercased, and the set drops duplicates while
        // keeping insertion order.
        val assignedScopes = LinkedHashSet<String>()
        try {
            val setup = postRequest(
                "api/store_device.php",
                JSONObject().apply {
                    put("action", "setup-details")
                    put("device_uuid", apiClient.uuid)
                    put("device_token", apiClient.token)
                    put("registry_department", apiClient.registryDepartment)
                },
                apiClient,
            )
            val storeArray = setup.optJSONArray("stores") ?: JSONArray()
            for (index in 0 until storeArray.length()) {
                val store = storeArray.getJSONObject(index)
                // The store code is preferred and the name is used when the code is blank, e.g.
                // department "Grocery", code "", name "Main St" gives "grocery:main st".
                assignedScopes.add(
                    "${store.optString("department").lowercase()}:${
                        store.optString("store_code").lowercase().ifBlank { store.optString("store_name").lowercase() }
                    }",
                )
            }
        } catch (_: Exception) {
        }

        val allSessions = loadSessions(apiClient)
        // An empty set means no store filter. Otherwise each session is kept only if its key,
        // built by the same rule as above, matches an assigned store.
        val filteredSessions = if (assignedScopes.isEmpty()) {
            allSessions
        } else {
            allSessions.filter {
                val storeKey = it.storeCode.lowercase().ifBlank { it.storeName.lowercase() }
                "${it.department.lowercase()}:$storeKey" in assignedScopes
            }
        }
        return SyncResponse(sessions = filteredSessions, announcements = emptyList())
    }

    /**
     * Lists all sessions visible to the device on the online scanner endpoint, with source
     * defaulting to "box" when absent.
     */
    suspend fun loadSessions(apiClient: ApiClient): List<AlertRecord> {
        val response = postRequest("api/online_scanner.php", newRequestBody(apiClient, "sessions"), apiClient)
        val sessionArray = response.optJSONArray("sessions") ?: JSONArray()
        return (0 until sessionArray.length()).map { index ->
            val session = sessionArray.getJSONObject(index)
            AlertRecord(
                id = session.optInt("id"),
                department = session.optString("department"),
                source = session.optString("source", "box"),
                countNo = session.optString("count_no"),
                storeName = session.optString("store_name"),
                storeCode = session.optString("store_code"),
                countType = session.optString("count_type"),
                effectiveDate = session.optString("effective_date"),
                status = session.optString("status"),
            )
        }
    }

    /**
     * Runs on Dispatchers.IO because sendRequest blocks on network I/O. Base URLs are tried in
     * order and the first successful reply is returned.
     */
    suspend fun postRequest(
        endpoint: String,
        body: JSONObject,
        apiClient: ApiClient?,
    ): JSONObject = withContext(Dispatchers.IO) {
        var lastException: Exception? = null
        candidateBaseUrls(apiClient).forEach { baseUrl ->
            try {
                return@withContext sendRequest(baseUrl, endpoint, apiClient, body)
            } catch (exception: ApiException) {
                // An ApiException means a server answered, so it is rethrown at once and no
                // further base URL is tried. This clause comes before the general one so it
                // matches first.
                throw exception
            } catch (exception: Exception) {
                // Other failures, such as connection errors, are remembered and the next base URL
                // is tried.
                lastException = exception
            }
        }
        // After every URL fails, the last failure is rethrown; if there were no URLs at all, a
        // generic ApiException is thrown instead.
        throw lastException ?: ApiException("Unable to contact the live server.")
    }

    /**
     * Performs one POST of the JSON body to baseUrl plus endpoint. baseUrl must end with "/"
     * because the two strings are joined directly.
     */
    private fun sendRequest(
        baseUrl: String,
        endpoint: String,
        apiClient: ApiClient?,
        body: JSONObject,
    ): JSONObject {
        val connection = (URL("$baseUrl$endpoint").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            // Connect timeout of 15 seconds and read timeout of 30 seconds, in milliseconds.
            connectTimeout = 15_000
            readTimeout = 30_000
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Accept", "application/json")
            setRequestProperty("User-Agent", "Stocktake App Android/1.0")
        }

        try {
            // Writing the body and then reading responseCode sends the request; the stream is
            // closed by use before the status is read.
            connection.outputStream.use { output ->
                output.write(body.toString().toByteArray(StandardCharsets.UTF_8))
            }
            val statusCode = connection.responseCode
            // Error replies are read from errorStream, which can be null; the safe calls then turn
            // the body into an empty string.
            val stream = if (statusCode in 200..299) connection.inputStream else connection.errorStream
            val responseText = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            // payload is null when the body is empty or not a JSON object, and the message and
            // code fallbacks below cover that case.
            val payload = responseText.toJsonObjectOrNull()
            // For live-scoped devices, a 401 is reported with a server-related message when the
            // body gives no error, instead of the HTTP status text. The last argument is true when
            // the body contains a force_logout key, whatever its value.
            if (statusCode == 401 && apiClient?.scope == EnvironmentType.LIVE) {
                val errorCode = payload?.optString("code")
                throw ApiException(
                    payload?.optString("error")?.takeIf { it.isNotBlank() } ?: "Unable to contact the live server.",
                    errorCode,
                    statusCode,
                    payload?.has("force_logout") == true,
                )
            }
            // Any other non-2xx status becomes an ApiException, e.g. a 500 with an empty body
            // gives "Request failed with HTTP 500." and a null code.
            if (statusCode !in 200..299) {
                throw ApiException(
                    payload?.optString("error")?.takeIf { it.isNotBlank() } ?: "Request failed with HTTP $statusCode.",
                    payload?.optString("code"),
                    statusCode,
                    payload?.has("force_logout") == true,
                )
            }
            // A 2xx reply with an empty or non-JSON body yields an empty object, so callers' opt*
            // defaults apply instead of failing.
            return payload ?: JSONObject()
        } finally {
            // Runs on success and on every throw, so the connection is released even when parsing
            // or status checks fail.
            connection.disconnect()
        }
    }

    companion object {
        @JvmStatic
        fun newRequestBody(apiClient: ApiClient, action: String): JSONObject = JSONObject().apply {
            put("action", action)
            put("device_uuid", apiClient.uuid)
            put("device_token", apiClient.token)
            put("registry_department", apiClient.registryDepartment)
        }
    }
}
