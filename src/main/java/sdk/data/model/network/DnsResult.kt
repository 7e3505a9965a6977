/*
 * Holds one DNS lookup's outcome; each per-phase latency and the HTTP response code default to -1
 * when not given.
 */
package sdk.data.model.network

data class DnsResult(
    val success: Boolean,
    val host: String,
    val totalLatencyMs: Long,
    val tcpConnectLatencyMs: Long = -1,
    val tlsHandshakeLatencyMs: Long = -1,
    val serverQueryLatencyMs: Long = -1,
    val responseParseLatencyMs: Long = -1,
    val ips: List<String>,
    val httpResponseCode: Int = -1
)
