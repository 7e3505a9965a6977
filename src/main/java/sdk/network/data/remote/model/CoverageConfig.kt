/*
 * Defaults to a 1000 ms minimum interval and a 5 m minimum distance.
 */
package sdk.network.data.remote.model

import androidx.annotation.Keep

@Keep
data class CoverageConfig(
    val coverageMinIntervalMs: Long = 1000L,
    val coverageMinDistanceMeters: Float = 5.0f
)
