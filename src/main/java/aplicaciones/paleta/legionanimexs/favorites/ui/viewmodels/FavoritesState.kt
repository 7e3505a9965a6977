package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

/**
 * Suggestions of the simple search inside favorites: the names that match the query.
 */
sealed class FavoritesState {
    data class Data(val favoriteResults: List<Result>) : FavoritesState()
    data class Result(val anime: String)
}
