/*
 * Groups a user's anime lists as Gson decodes them: five lists share FavoriteOrMoreApiModel, while
 * seens uses LastSeenApiModel to carry episode details.
 */
package aplicaciones.paleta.legionanimexs.favorites.data.network.response

import com.google.gson.annotations.SerializedName

data class FavoritesApiModel(
    val time: String,
    val favorites: List<FavoriteOrMoreApiModel>,
    val follows: List<FavoriteOrMoreApiModel>,
    @SerializedName("watch_afters")
    val watchAfters: List<FavoriteOrMoreApiModel>,
    val finisheds: List<FavoriteOrMoreApiModel>,
    val seens: List<LastSeenApiModel>,
    val droppeds: List<FavoriteOrMoreApiModel>
)
