/*
 * Holds a single shared setting, a maximum screen-off age in milliseconds.
 */
package sdk.network.data.remote.model

import androidx.annotation.Keep

@Keep
internal data class SharedConfig(
    // 10 minutes in milliseconds
    val maxScreenOffAge: Long = 600000L
)
