/*
 * Groups the DNS, ping and traceroute result lists from one latency test run.
 */
package sdk.data.model.test

import sdk.data.model.network.DnsResult
import sdk.data.model.network.PingResult
import sdk.data.model.network.TraceRouteResult

/**
 * The traceroute list is nullable while the DNS and latency lists are not, so readers must handle
 * its absence.
 */
data class MultiLatencyTestResult(
    val dnsResults: List<DnsResult>,
    val latencyResults: List<PingResult>,
    val tracerouteResults: List<TraceRouteResult>?
)
