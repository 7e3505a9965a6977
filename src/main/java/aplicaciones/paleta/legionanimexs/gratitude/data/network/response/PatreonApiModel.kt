/*
 * One patron entry from JSON. The created_at and patreon_tier keys map to camel-case properties,
 * and the tier may be null.
 */
package aplicaciones.paleta.legionanimexs.gratitude.data.network.response

import com.google.gson.annotations.SerializedName

data class PatreonApiModel(
    val alias: String?,
    val name: String,
    val country: String?,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("patreon_tier")
    val patreonTier: String?
)
