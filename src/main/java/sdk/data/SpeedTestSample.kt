/*
 * Holds one speed-test measurement: the test result together with system, ISP network,
 * connectivity, Wi-Fi, mobile and location context, plus timing and app state. Paired Start/End
 * fields record the connection state on both sides of the test, and any nullable field may be
 * absent. The shared sample fields override those declared by SampleBase.
 */
package sdk.data

import sdk.data.enums.MeasurementType
import sdk.data.enums.StandbyBucket
import sdk.data.enums.TestOrigin
import sdk.data.model.ConnectivityType
import sdk.data.model.location.LocationSnapshot
import sdk.data.model.mobile.MobileSnapshot
import sdk.data.model.network.NetworkInfo
import sdk.data.model.systemInfo.SystemInfo
import sdk.data.model.test.SpeedTestResult
import sdk.data.model.time.TrueTime
import sdk.data.model.wifi.WiFiSnapshot

/**
 * Only type, modelVersion, sdkVersion and panelId have defaults, so callers must supply every
 * other field, including each nullable one. As a data class it compares by value and offers copy
 * to change single fields.
 */
data class SpeedTestSample(
    override val type: MeasurementType = MeasurementType.SPEED_TEST,
    override val modelVersion: Int = 20260414,
    override val sdkVersion: Int = 20260416,
    override val time: TrueTime,
    override val instanceId: String,
    override val standbyBucket: StandbyBucket,
    override val grantedPermissions: List<String>,
    override val appPackageName: String?,
    override val panelId: String? = "timber",
    override val isScreenInteractive: Boolean?,
    val systemInfo: SystemInfo,
    val speedTest: SpeedTestResult,
    val ispNetworkInfo: NetworkInfo?,
    val connectivityTypeStart : ConnectivityType?,
    val connectivityTypeEnd : ConnectivityType?,
    val wiFiSnapshotStart: WiFiSnapshot?,
    val wiFiSnapshotEnd: WiFiSnapshot?,
    val mobileSnapshotStart: MobileSnapshot?,
    val mobileSnapshotEnd: MobileSnapshot?,
    val locationSnapshot: LocationSnapshot?,
    val origin: TestOrigin
) : SampleBase()
