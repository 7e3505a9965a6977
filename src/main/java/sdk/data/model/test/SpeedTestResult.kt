/*
 * Carries one speed test's latency, jitter, download and upload rates, success flag, and the
 * sample series for each direction.
 */
package sdk.data.model.test

import sdk.data.model.network.DnsResult

/**
 * throughputStatus may be null, and dnsMetrics is null when not given.
 */
data class SpeedTestResult(
    val latencyMs: Long,
    val jitterMs: Long,
    val downloadBps: Long,
    val uploadBps: Long,
    val isSuccess: Boolean,
    val throughputStatus: ThroughputStatus?,
    val downloadSeries: List<MeasurementPoint>,
    val uploadSeries: List<MeasurementPoint>,
    val dnsMetrics: DnsResult? = null
)
