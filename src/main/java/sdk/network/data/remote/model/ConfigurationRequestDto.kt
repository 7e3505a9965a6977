/*
 * Groups the fields of a configuration request; country and both coordinates may be null, and
 * every other field is required.
 */
package sdk.network.data.remote.model

import androidx.annotation.Keep
import sdk.data.enums.StandbyBucket

@Keep
data class ConfigurationRequestDto(
    val instanceId: String,
    val networkOperatorCountry: String?,
    val latitude: Double?,
    val longitude: Double?,
    val standbyBucket: StandbyBucket,
    val grantedPermissions: List<String>,
    val sdkVersion: Int
)
