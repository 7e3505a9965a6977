package sdk.data.model.network

/** Result of a ping to a specific host/port. */
data class PingResult(
    val host: String,
    val ipAddress: String?,
    val port: Int,
    val success: Boolean,
    val minMs: Long = -1,
    val maxMs: Long = -1,
    val avgMs: Long = -1,
    val medianMs: Long = -1,
    val jitterMs: Long = -1,
    val latencies: List<Long> = emptyList(),
    val error: String? = null
)
