/*
 * Gson-mapped record for one directory entry; SerializedName maps the snake_case JSON keys to
 * camelCase properties, and fields typed nullable may be missing from the JSON.
 */
package aplicaciones.paleta.legionanimexs.directory.data.network.response

import com.google.gson.annotations.SerializedName

data class DirectoryApiModel(
    val id: Int,
    @SerializedName("img_url")
    val imgUrl: String,
    val nombre: String,
    val japones: String?,
    val alternativo: String?,
    @SerializedName("kind_content")
    val kindContent: Int,
    val visitas: Int?,
    val mal: String,
    val ext: String,
    val tipo: String,
    @SerializedName("img_extra")
    val imgExtra: String,
    @SerializedName("pos_extra")
    val posExtra: Int
)
