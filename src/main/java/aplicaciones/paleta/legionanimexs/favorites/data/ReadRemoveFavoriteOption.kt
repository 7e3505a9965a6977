/*
 * Reads the stored long-click option for favorites; may be null.
 */
package aplicaciones.paleta.legionanimexs.favorites.data

internal suspend fun FavoritesRepository.readRemoveFavoriteOption() : Int?
= favoritesPreferences.getLongClickFavoriteAndMore()
