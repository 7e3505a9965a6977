package sdk.data

import sdk.data.enums.MeasurementType
import sdk.data.enums.StandbyBucket
import sdk.network.data.manager.TestExecutionRecord
import sdk.data.model.time.TrueTime

/**
 * Collection stats data model.
 */
data class CollectionStatsSample(
    override val type: MeasurementType = MeasurementType.COLLECTION_STATS,
    override val modelVersion: Int = 20260414,
    override val sdkVersion: Int = 20260416,
    override val time: TrueTime,
    override val instanceId: String,
    override val standbyBucket: StandbyBucket,
    override val grantedPermissions: List<String>,
    override val appPackageName: String?,
    override val panelId: String? = "timber",
    override val isScreenInteractive: Boolean?,

    val executionRecords: List<TestExecutionRecord>,
): SampleBase() {}
