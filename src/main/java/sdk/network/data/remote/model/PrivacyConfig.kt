/*
 * Default mask bits equal full IPv4 (32) and IPv6 (128) address lengths.
 */
package sdk.network.data.remote.model

import androidx.annotation.Keep

@Keep
data class PrivacyConfig(
    val ipv4MaskBits: Int = 32,
    val ipv6MaskBits: Int = 128
)
