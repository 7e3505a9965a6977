/*
 * Holds two Wi-Fi inclusion flags, both defaulting to true.
 */
package sdk.network.data.remote.model

import androidx.annotation.Keep

@Keep
internal data class WiFiConfig(
    val includeNearbyAps: Boolean = true,
    val includeSecurity: Boolean = true
)
