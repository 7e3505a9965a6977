package sdk.network

import sdk.data.model.network.DnsResult
import sdk.data.model.network.PingResult
import sdk.data.model.network.TraceRouteResult
import sdk.data.model.test.MultiLatencyTestResult
import sdk.network.data.remote.doh.DnsOverHttpClient
import sdk.network.data.remote.doh.IpVersion
import sdk.network.data.remote.network.TracerouteEngine
import sdk.network.data.remote.ping.PingClient

/** Gathers the results of a multi-latency test as its steps report them. */
class MultiLatencyResultCollector {
    private val dnsResults = mutableListOf<DnsResult>()
    private val latencyResults = mutableListOf<PingResult>()
    private val tracerouteResults = mutableListOf<TraceRouteResult>()

    fun addDns(result: DnsResult) = synchronized(this) { dnsResults += result }

    fun addLatencies(results: List<PingResult>) = synchronized(this) { latencyResults += results }

    fun addTraceroute(result: TraceRouteResult) = synchronized(this) { tracerouteResults += result }

    fun result(withTraceroute: Boolean) = synchronized(this) {
        MultiLatencyTestResult(dnsResults.toList(), latencyResults.toList(), tracerouteResults.toList().takeIf { withTraceroute })
    }
}

/**
 * Runs a multi-latency test against [targetHosts]: a DNS-over-HTTPS lookup of each, TCP pings of
 * them all, and a traceroute to each when [performTraceroute]; the results go through [collector].
 */
internal suspend fun MultiLatencyTestRunner(
    targetHosts: List<String>,
    collector: MultiLatencyResultCollector,
    performTraceroute: Boolean,
): MultiLatencyTestResult {
    val dns = DnsOverHttpClient()
    targetHosts.forEach { collector.addDns(dns.resolve(it, IpVersion.V4)) }
    collector.addLatencies(PingClient().pingAll(targetHosts))
    if (performTraceroute) {
        val traceroute = TracerouteEngine()
        targetHosts.forEach { collector.addTraceroute(traceroute.executeTraceroute(it)) }
    }
    return collector.result(performTraceroute)
}
