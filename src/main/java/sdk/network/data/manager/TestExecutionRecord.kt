/*
 * Records one test run: its millisecond timestamp (default 0), its type (default UNKNOWN) and a
 * nullable result.
 */
package sdk.network.data.manager

import androidx.annotation.Keep

import sdk.data.enums.MeasurementType

@Keep
data class TestExecutionRecord(
    val timestampMillis: Long = 0,
    val testType: MeasurementType = MeasurementType.UNKNOWN,
    val result: TestExecutionResult?
)
