/*
 * Holds the whole remote configuration as one immutable data class, grouping feature sections with
 * interval settings; every property has a default, so a no-argument instance is complete.
 */
package sdk.network.data.remote.model

import androidx.annotation.Keep
import sdk.network.data.remote.speedtest.SpeedTestBackgroundConfig
import sdk.network.data.remote.speedtest.SpeedTestConfig

@Keep
internal data class RemoteConfigurationDto(
    val speedTestConfig: SpeedTestConfig = SpeedTestConfig("", ""),
    val speedTestBackgroundConfig: SpeedTestBackgroundConfig = SpeedTestBackgroundConfig("", ""),
    val multiLatencyTestConfig: MultiLatencyTestConfig = MultiLatencyTestConfig(),
    val locationConfig: LocationConfig = LocationConfig(),
    val coverageConfig: CoverageConfig = CoverageConfig(),
    val sharedConfig: SharedConfig = SharedConfig(),
    val privacyConfig: PrivacyConfig = PrivacyConfig(),
    val wiFiConfig: WiFiConfig = WiFiConfig(),
    val configurationFetchIntervalMinutes: Int = 60,
    val uploadIntervalMinutesWifi: Int = 30,
    val uploadIntervalMinutesMobile: Int = 60,
    val maxDataRetentionPeriodDays: Int? = null
)
