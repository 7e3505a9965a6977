package aplicaciones.paleta.legionanimexs.favorites.data

/**
 * Returns the stored long-click setting unchanged, null included.
 */
private suspend fun FavoritesRepository.readRemoveFavoriteOption() : Int?
= favoritesPreferences.getLongClickFavoriteAndMore()
