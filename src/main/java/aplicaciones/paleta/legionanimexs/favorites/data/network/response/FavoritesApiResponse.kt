/*
 * Wraps each reply as a success code plus an untyped payload.
 */
package aplicaciones.paleta.legionanimexs.favorites.data.network.response

import com.google.gson.annotations.SerializedName

/**
 * Declared as Any, so Gson fills response with generic maps, lists or primitives that callers must
 * convert.
 */
data class FavoritesApiResponse(
    val success: Int,
    @SerializedName("response")
    val response: Any
)
