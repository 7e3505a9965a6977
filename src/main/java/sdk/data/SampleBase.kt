package sdk.data

import sdk.data.enums.MeasurementType
import sdk.data.enums.StandbyBucket
import sdk.data.model.time.TrueTime

/** What every sample the SDK records carries: its kind, versions, time and the device's state. */
abstract class SampleBase {
    abstract val type: MeasurementType
    abstract val modelVersion: Int
    abstract val sdkVersion: Int
    abstract val time: TrueTime
    abstract val instanceId: String
    abstract val standbyBucket: StandbyBucket
    abstract val grantedPermissions: List<String>
    abstract val appPackageName: String?
    abstract val panelId: String?
    abstract val isScreenInteractive: Boolean?
}
