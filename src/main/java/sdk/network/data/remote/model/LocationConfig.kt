/*
 * Defaults cap location age at 5000 ms and accuracy at 100 meters.
 */
package sdk.network.data.remote.model

import androidx.annotation.Keep

@Keep
data class LocationConfig(
    val maxLocationAgeMs: Long = 5000L,
    val maxAccuracyMeters: Float = 100f
)
