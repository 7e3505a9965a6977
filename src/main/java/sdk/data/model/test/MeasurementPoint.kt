/*
 * One sample in a throughput series, with a millisecond time offset and the number of active
 * threads.
 */
package sdk.data.model.test

data class MeasurementPoint(
    val timeOffsetMs: Long,
    val throughputBps: Long,
    val activeThreads: Int
)
