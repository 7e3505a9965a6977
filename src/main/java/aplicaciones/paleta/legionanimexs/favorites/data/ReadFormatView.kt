/*
 * Reads the stored favorites view format, which may be null.
 */
package aplicaciones.paleta.legionanimexs.favorites.data

internal suspend fun FavoritesRepository.readFormatView() : Int?
= favoritesPreferences.getFormatView()
