/*
 * Defaults to a 60-minute interval, no target hosts and traceroute off.
 */
package sdk.network.data.remote.model

import androidx.annotation.Keep

@Keep
data class MultiLatencyTestConfig(
    val executionIntervalMinutes: Int = 60,
    val targetHosts: List<String> = emptyList(),
    val performTraceroute: Boolean = false
)
