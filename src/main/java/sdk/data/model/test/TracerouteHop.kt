/*
 * One traceroute hop: its TTL, the responding address if any, and the response times.
 */
package sdk.data.model.test

data class TracerouteHop(
    val ttl: Int,
    val ipAddress: String?,
    val responseTimesMs: List<Double>,
    val isSuccessful: Boolean
)
