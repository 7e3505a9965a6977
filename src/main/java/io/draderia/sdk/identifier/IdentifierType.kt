/*
 * Kinds of identifier source, which Gson serializes as lowercase names.
 */
package io.draderia.sdk.identifier

import com.google.gson.annotations.SerializedName

enum class IdentifierType {
    @SerializedName("amazon")
    AMAZON,

    @SerializedName("google")
    GOOGLE,

    @SerializedName("huawei")
    HUAWEI,
}
