/*
 * Carries the allow, deny and message texts of a consent prompt, plus whether consent is required,
 * defaulting to true.
 */
package com.ixdatra.consent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConsentSettings(
    @SerializedName("allowText") val allowText: String,
    @SerializedName("denyText") val denyText: String,
    @SerializedName("message") val message: String,
    @SerializedName("required") val required: Boolean = true,
)
