/*
 * Sends HTTP requests over HttpURLConnection and reports every outcome as a Result. Each request
 * opens one connection, and executeRequest sets timeouts and headers, writes the body, reads the
 * reply and always disconnects. The get and post helpers JSON-encode request bodies and decode
 * replies with JsonCodec, while postBinary sends raw bytes. The timeouts and the connection
 * factory are shared mutable settings, read by every later request.
 */
package sdk.network.data.remote.network

import androidx.annotation.Keep
import java.io.BufferedOutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import sdk.network.JsonCodec
import sdk.network.data.remote.doh.DnsOverHttpClient

@Keep
object HiveApiClient {
    private const val DEFAULT_CONNECT_TIMEOUT_MS = 15000 // 15 seconds
    private const val DEFAULT_READ_TIMEOUT_MS = 30000 // 30 seconds

    /**
     * These are read afresh on each request, so changing them affects only requests started
     * afterwards.
     */
    internal var connectTimeoutMs: Int = DEFAULT_CONNECT_TIMEOUT_MS
    internal var readTimeoutMs: Int = DEFAULT_READ_TIMEOUT_MS
    internal var dnsClient = DnsOverHttpClient()
    /**
     * Every request obtains its connection through this function, so replacing it changes how all
     * calls connect.
     */
    internal var connectionFactory: (URL) -> HttpURLConnection = { url -> url.openConnection() as HttpURLConnection }

    private fun verifyHostname(host: String, hostname: String?, session: SSLSession): Boolean {
        // Checks the session against the requested host rather than the one reported by the connection
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)
    }

    private fun isIPAddress(host: String): Boolean {
        // Simple IPv4 regex check
        return host.matches(Regex("^(\\d{1,3}\\.){3}\\d{1,3}$")) || host.contains(":")
    }

    /**
     * Performs an HTTP request and returns the response body as text.
     */
    fun executeRequest(
        urlString: String,
        method: String = "GET",
        headers: Map<String, String>? = null,
        body: ByteArray? = null
    ): Result<String> {
        var connection: HttpURLConnection? = null

        try {
            // Parse URL
            val url = URL(urlString)
            val host = url.host

            connection = connectionFactory(url)

            connection.requestMethod = method
            connection.connectTimeout = connectTimeoutMs
            connection.readTimeout = readTimeoutMs
            connection.doInput = true

            // Default headers
            if (connection.getRequestProperty("Content-Type") == null) {
                connection.setRequestProperty("Content-Type", "application/json")
            }
            if (connection.getRequestProperty("Accept") == null) {
                connection.setRequestProperty("Accept", "application/json")
            }

            headers?.forEach { (key, value) ->
                connection.setRequestProperty(key, value)
            }

            // Write body for POST/PUT
            if (body != null && (method == "POST" || method == "PUT")) {
                connection.doOutput = true
                // The body must be fully written and the stream closed before responseCode is
                // read, because reading the code completes the request.
                BufferedOutputStream(connection.outputStream).use { bos ->
                    bos.write(body)
                    bos.flush()
                }
            }

            val responseCode = connection.responseCode
            // Only 2xx counts as success; for example, a 404 becomes a failure with the message
            // "HTTP 404: " followed by the error body.
            return if (responseCode in 200..299) {
                val response = connection.inputStream.bufferedReader().use { it.readText() }
                Result.success(response)
            } else {
                // errorStream can be null when there is no error body, and the message then reads
                // "null".
                val error = connection.errorStream?.bufferedReader()?.use { it.readText() }
                Result.failure(RuntimeException("HTTP $responseCode: $error"))
            }

        } catch (e: Exception) {
            // Malformed URLs, timeouts and I/O errors all end up here instead of propagating.
            return Result.failure(e)
        } finally {
            // This runs after the return value is built, so the response has already been read in
            // full.
            connection?.disconnect()
        }
    }

    fun <T> get(url: String, responseClass: Class<T>, headers: Map<String, String>? = null): Result<T> {
        // A transport or HTTP failure passes through unchanged, while a JSON decode exception
        // becomes a failure through mapCatching.
        return executeRequest(url, "GET", headers).mapCatching { json ->
            JsonCodec.decode(json, responseClass)
        }
    }

    fun <T> post(url: String, body: Any?, responseClass: Class<T>, headers: Map<String, String>? = null): Result<T> {
        // With a null body nothing is written, yet the default JSON Content-Type is still set.
        val jsonBody = body?.let { JsonCodec.encode(it).toByteArray() }
        return executeRequest(url, "POST", headers, jsonBody).mapCatching { json ->
            JsonCodec.decode(json, responseClass)
        }
    }

    fun postBinary(url: String, body: ByteArray, headers: Map<String, String>? = null): Result<String> {
        val mergedHeaders = mutableMapOf<String, String>()
        // This is placed first so that a Content-Type in the caller's headers overrides it.
        mergedHeaders["Content-Type"] = "application/octet-stream"
        if (headers != null) {
            mergedHeaders.putAll(headers)
        }
        return executeRequest(url, "POST", mergedHeaders, body)
    }
}
