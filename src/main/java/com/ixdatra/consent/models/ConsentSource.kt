/*
 * Lists where a consent decision came from, with its serialized Gson names.
 */
package com.ixdatra.consent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class ConsentSource {
    @SerializedName("cmp") CMP,
    @SerializedName("external") EXTERNAL,
    @SerializedName("iab") IAB;
}
