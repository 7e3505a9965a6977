/*
 * A single flag for registration success, true when omitted at construction.
 */
package sdk.network.data.remote.model

import androidx.annotation.Keep

@Keep
data class RegistrationSuccessDto(
    val success: Boolean = true
)
