package sdk.data

import sdk.data.enums.MeasurementType
import sdk.data.enums.StandbyBucket
import sdk.data.model.ConnectivityType
import sdk.data.model.location.LocationSnapshot
import sdk.data.model.mobile.MobileSnapshot
import sdk.data.model.network.NetworkInfo
import sdk.data.model.test.MultiLatencyTestResult
import sdk.data.model.time.TrueTime
import sdk.data.model.wifi.WiFiSnapshot

/**
 * Represents a multi latency test sample.
 */
data class MultiLatencyTestSample(
    override val type: MeasurementType = MeasurementType.MULTI_LATENCY_TEST,
    override val modelVersion: Int = 20260414,
    override val sdkVersion: Int = 20260416,
    override val time: TrueTime,
    override val instanceId: String,
    override val standbyBucket: StandbyBucket,
    override val grantedPermissions: List<String>,
    override val appPackageName: String?,
    override val panelId: String? = "timber",
    override val isScreenInteractive: Boolean?,

    val mobileSnapshot: MobileSnapshot?,
    val wifiSnapshot: WiFiSnapshot?,
    val connectivityType: ConnectivityType?,
    val locationSnapshot: LocationSnapshot?,

    /**
     * Multi latency test results
     */
    val multiLatencyTest: MultiLatencyTestResult,

    val ispNetworkInfo: NetworkInfo?,
) : SampleBase()
