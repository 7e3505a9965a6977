/*
 * Builds a FavoritesResponse from locally stored favorites JSON and the image-show setting,
 * without any network call.
 */
package aplicaciones.paleta.legionanimexs.favorites.data

import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteAndMoreModel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal suspend fun FavoritesRepository.readFavoritesFromLocal(refresh: Boolean): FavoritesResponse {

    //obteniendo la lista de favoritos
    val json = favoritesPreferences.getLastFavoritesAndMore()
    // Empty stored text is parsed as an empty JSON object, so Gson builds a model instead of
    // returning null.
    val userData: FavoriteAndMoreModel = Gson().fromJson(json.ifEmpty { "{}" }, object : TypeToken<FavoriteAndMoreModel>() {}.type)
    val updateData = favoritesPreferences.settingsRepository.getImageShow()

    // A refresh or missing stored data adds the connect-to-network prompt; otherwise the message
    // is empty.
    if (refresh || json.isEmpty()) {
        val message = ""
        return FavoritesResponse.Success(
            userData,
            if (message.isBlank())
                "Favor de conectarse a una red."
            else message,
            updateData
        )
    } else {
        return FavoritesResponse.Success(
            userData, "", updateData
        )
    }
}
