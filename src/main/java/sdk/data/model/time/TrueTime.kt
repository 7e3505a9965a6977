/*
 * Pairs a timestamp with its Trusted status and an optional minute offset.
 */
package sdk.data.model.time

import sdk.data.enums.Trusted

data class TrueTime(
    val timestamp: Long,
    val trusted: Trusted,
    val offsetMinutes: Int?
)
