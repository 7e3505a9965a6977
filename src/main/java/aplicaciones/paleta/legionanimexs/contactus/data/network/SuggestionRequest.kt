/*
 * Payload handed to sendSuggestion and serialized by Gson. Three fields get snake_case JSON names
 * through SerializedName, and the rest keep their property names.
 */
package aplicaciones.paleta.legionanimexs.contactus.data.network

import com.google.gson.annotations.SerializedName

data class SuggestionRequest(
    val email: String,
    val comment: String,
    val country: String,
    val other: Int,
    val option: String,
    val incidence: Int,
    val minute: String,
    @SerializedName("is_report")
    val isReport: Boolean,
    @SerializedName("version_report")
    val versionReport: String,
    @SerializedName("device_country")
    val deviceCountry: String
)
