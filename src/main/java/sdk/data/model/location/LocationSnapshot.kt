/*
 * Holds one location reading as an immutable value, with coordinates, motion and optional provider
 * details.
 */
package sdk.data.model.location

import sdk.data.model.time.TrueTime

/**
 * Nullable fields hold values that may be missing; equality and copy come from the data class.
 */
data class LocationSnapshot(
    val time: TrueTime,
    val provider: String?,
    val lat: Double,
    val lng: Double,
    val altitude: Double,
    val speed: Float,
    val accuracy: Float?,
    val ageMillis: Long,
    val isMock: Boolean?,
    val countryCode: String?,
    val h3Index: Long?,
)
