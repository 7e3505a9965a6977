/*
 * Holds one coverage measurement as an immutable data record, pairing the shared SampleBase fields
 * with the location, mobile and Wi-Fi state captured together.
 */
package sdk.data

import sdk.data.enums.MeasurementType
import sdk.data.enums.StandbyBucket
import sdk.data.model.location.LocationSnapshot
import sdk.data.model.mobile.MobileSnapshot
import sdk.data.model.time.TrueTime
import sdk.data.model.wifi.WiFiSnapshot

/**
 * Callers must supply time, instanceId, grantedPermissions, appPackageName, isScreenInteractive
 * and locationSnapshot; standbyBucket falls back to UNKNOWN, and the mobile and Wi-Fi snapshots
 * default to null when not captured.
 */
data class CoverageSample(
    override val type: MeasurementType = MeasurementType.COVERAGE,
    override val modelVersion: Int = 20260414,
    override val sdkVersion: Int = 20260416,
    override val time: TrueTime,
    override val instanceId: String,
    override val standbyBucket: StandbyBucket = StandbyBucket.UNKNOWN,
    override val grantedPermissions: List<String>,
    override val appPackageName: String?,
    override val panelId: String? = "timber",
    override val isScreenInteractive: Boolean?,

    val locationSnapshot: LocationSnapshot,
    val mobileSnapshot: MobileSnapshot? = null,
    val wiFiSnapshot: WiFiSnapshot? = null

) : SampleBase()
