/*
 * Extends SpeedTestConfig with background-run settings: whether to run right after installation,
 * and monthly caps per network type. Each shared setting is overridden and passed up unchanged, so
 * base-class code sees the same values. rollingWindowSize and enableParallelScaling are not
 * parameters here, so they keep the base defaults of 10 and true and take no part in equals or
 * copy.
 */
package sdk.network.data.remote.speedtest

import androidx.annotation.Keep

@Keep
data class SpeedTestBackgroundConfig(
    override val downloadUrl: String = "",
    override val uploadUrl: String = "",
    override val latencyHost: String = "8.8.8.8",
    override val durationMs: Long = 3_000,
    override val warmUpMs: Long = 500,
    override val initialThreadCount: Int = 4,
    override val maxThreadCount: Int = 16,
    override val bufferSize: Int = 65_536,
    override val updateIntervalMs: Long = 50,
    override val thresholdMediumBps: Long = 50_000_000,
    override val thresholdHighBps: Long = 500_000_000,
    // Whether the background speed test should run immediately after installation
    val executeAfterInstallation: Boolean = false,
    // Maximum number of background executions per month (per network type)
    val maximumExecutionPerMonthMobile: Int = 0,
    val maximumExecutionPerMonthWiFi: Int = 0,
) : SpeedTestConfig(
    downloadUrl = downloadUrl,
    uploadUrl = uploadUrl,
    latencyHost = latencyHost,
    durationMs = durationMs,
    warmUpMs = warmUpMs,
    initialThreadCount = initialThreadCount,
    maxThreadCount = maxThreadCount,
    bufferSize = bufferSize,
    updateIntervalMs = updateIntervalMs,
    thresholdMediumBps = thresholdMediumBps,
    thresholdHighBps = thresholdHighBps,
)
