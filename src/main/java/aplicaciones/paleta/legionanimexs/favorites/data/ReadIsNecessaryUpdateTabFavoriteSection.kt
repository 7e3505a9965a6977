/*
 * Asks preferences whether favorites section 5 needs a tab update.
 */
package aplicaciones.paleta.legionanimexs.favorites.data

internal suspend fun FavoritesRepository.readIsNecessaryUpdateTabFavoriteSection(): Boolean =
    favoritesPreferences.isNecessaryUpdateTabFavoriteSection(5)
