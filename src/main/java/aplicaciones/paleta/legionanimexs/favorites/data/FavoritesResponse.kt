/*
 * A two-case result; because the class is sealed, a when over Success and Error needs no else
 * branch.
 */
package aplicaciones.paleta.legionanimexs.favorites.data

import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteAndMoreModel

sealed class FavoritesResponse {
    data class Success(val animeSections: FavoriteAndMoreModel, val warning: String, val showImage: Boolean): FavoritesResponse()
    data class Error(val message: String): FavoritesResponse()
}
