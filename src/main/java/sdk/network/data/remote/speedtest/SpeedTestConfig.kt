/*
 * Holds the tunable settings of a speed test, each with a default, so callers pass only the values
 * they change. The class and every property are open, which lets SpeedTestBackgroundConfig
 * override them.
 */
package sdk.network.data.remote.speedtest

import androidx.annotation.Keep

@Keep
open class SpeedTestConfig(
    open val downloadUrl: String = "",
    open val uploadUrl: String = "",
    open val latencyHost: String = "8.8.8.8",
    open val durationMs: Long = 3_000,
    open val warmUpMs: Long = 500,
    open val initialThreadCount: Int = 4,
    open val maxThreadCount: Int = 16,
    open val bufferSize: Int = 65_536,
    open val updateIntervalMs: Long = 50,
    open val thresholdMediumBps: Long = 50_000_000,
    open val thresholdHighBps: Long = 500_000_000,
    open val rollingWindowSize: Int = 10,
    open val enableParallelScaling: Boolean = true,
)
