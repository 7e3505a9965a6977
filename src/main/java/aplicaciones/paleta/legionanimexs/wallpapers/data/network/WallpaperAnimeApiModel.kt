/*
 * Maps one JSON anime entry, where the alternative_name key may be absent or null.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.data.network

import com.google.gson.annotations.SerializedName

data class WallpaperAnimeApiModel(
    val id: Int,
    val name: String,
    @SerializedName("alternative_name")
    val alternativeName: String?
)
