/*
 * Turns one background test's outcome into a collection-stats sample and inserts it into the
 * database. The sample is stamped with the device context: instance id, standby bucket, granted
 * permissions, package and screen state. Each call writes its own sample, which holds exactly one
 * execution record.
 */
package sdk.network

import android.content.Context
import sdk.data.CollectionStatsSample
import sdk.data.enums.MeasurementType
import sdk.data.model.time.TrueTime
import sdk.network.data.manager.TestExecutionRecord
import sdk.network.data.manager.TestExecutionResult

/** Keeps each background test's outcome, run or skipped, as a collection-stats sample for upload. */
internal class ServiceRegistry(private val context: Context) {
    fun record(type: MeasurementType, time: TrueTime, result: TestExecutionResult) {
        val database = DatabaseHelper.getInstance(context)
        // The record's timestamp is taken from the same time as the sample, so the two always
        // agree. Context fields are read at the moment of recording, not when the test ran.
        val sample = CollectionStatsSample(
            time = time,
            instanceId = IdentityManager(database).getId(),
            standbyBucket = UsageCollector.getStandbyBucket(),
            grantedPermissions = PermissionCollector.getInstance(context).getPermissions(),
            appPackageName = context.packageName,
            isScreenInteractive = UsageCollector.isScreenInteractive(),
            executionRecords = listOf(TestExecutionRecord(time.timestamp, type, result))
        )
        database.insert(MeasurementType.COLLECTION_STATS, sample)
    }
}
