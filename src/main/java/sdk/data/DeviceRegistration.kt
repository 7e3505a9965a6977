/*
 * Holds a device registration as an immutable record: the shared SampleBase fields, typed as
 * REGISTRATION, plus the device's general system information.
 */
package sdk.data

import sdk.data.enums.MeasurementType
import sdk.data.enums.StandbyBucket
import sdk.data.model.systemInfo.GeneralInfo
import sdk.data.model.time.TrueTime

/**
 * Unlike CoverageSample, standbyBucket has no default here, so every registration must state it
 * explicitly; generalInfo is also required.
 */
data class DeviceRegistration(
    override val type: MeasurementType = MeasurementType.REGISTRATION,
    override val modelVersion: Int = 20260414,
    override val sdkVersion: Int = 20260416,
    override val time: TrueTime,
    override val instanceId: String,
    override val standbyBucket: StandbyBucket,
    override val grantedPermissions: List<String>,
    override val appPackageName: String?,
    override val panelId: String? = "timber",
    override val isScreenInteractive: Boolean?,

    val generalInfo: GeneralInfo
) : SampleBase()
