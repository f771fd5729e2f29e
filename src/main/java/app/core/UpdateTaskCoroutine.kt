/*
 * Downloads an update APK into a cache subdirectory, reporting byte progress as it goes. The
 * source must be an HTTPS URL under the configured hub base URL. When the update carries a
 * checksum, the saved file is hashed with SHA-256. On a mismatch the file is deleted and an
 * exception is thrown.
 */
package app.core

import com.lannono.pcount.ui.MainActivity
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

suspend fun downloadUpdateApk(contextHolder: AppContextHolder, update: UpdateInfo, listener: ProgressListener): File {
    val trustedUrl = contextHolder.prefs.getHubBaseUrl()
    // Only HTTPS URLs below the trusted host are accepted
    val trustedBase = trustedUrl.trimEnd('/') + "/"
    if (!update.url.startsWith("https://") || !update.url.startsWith(trustedBase)) {
        throw SecurityException("Blocked untrusted APK download source.")
    }
    val directory = File(contextHolder.context.cacheDir, "camera_captures").apply { mkdirs() }
    // A blank app name falls back to a fixed file name.
    val safeName = update.appName.ifBlank { "example" }
    val apkFile = File(directory, "${safeName}_v${update.versionCode}.apk")
    // A file left from an earlier download of the same version is removed so writing starts fresh.
    if (apkFile.exists()) { apkFile.delete() }
    val connection = URL(update.url).openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    connection.connectTimeout = 20_000
    connection.readTimeout = 60_000
    connection.useCaches = false

    try {
        val status = connection.responseCode
        if (status !in 200..299) { error("Download failed (HTTP $status).") }

        // This is -1 when the server sends no length, and it is passed to the listener unchanged.
        val total = connection.contentLengthLong
        connection.inputStream.use { input ->
            FileOutputStream(apkFile).use { output ->
                val buffer = ByteArray(16 * 1024)
                var read: Int
                var downloaded = 0L
                // read returns -1 at end of stream, which ends the loop.
                while (input.read(buffer).also { bytesRead -> read = bytesRead } > 0) {
                    output.write(buffer, 0, read)
                    downloaded += read
                    listener.onProgress(downloaded, total)
                }
                output.flush()
            }
        }
    } finally { connection.disconnect() }

    // Verify the SHA-256 checksum when one is provided
    val expectedHash = update.checksum.trim().lowercase()
    // An empty or whitespace-only checksum skips verification.
    if (expectedHash.isNotEmpty()) {
        val digest = MessageDigest.getInstance("SHA-256")
        apkFile.inputStream().use { input ->
            val buffer = ByteArray(16 * 1024)
            var read: Int
            while (input.read(buffer).also { bytesRead -> read = bytesRead } > 0) { digest.update(buffer, 0, read) }
        }
        // Each digest byte becomes two lowercase hex digits, giving a 64-character string.
        val actualHash = digest.digest().joinToString("") { "%02x".format(it) }
        if (!actualHash.equals(expectedHash, ignoreCase = true)) {
            apkFile.delete()
            throw SecurityException("APK checksum mismatch. Download aborted for security.")
        }
    }
    return apkFile
}
