/*
 * Holds one time string plus six mutable lists, five of favorite-or-more items and one of
 * last-seen entries, all empty by default.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.model

data class FavoriteAndMoreModel(
    var time: String = "",
    var favorites: List<FavoriteOrMoreModel> = listOf(),
    var follows: List<FavoriteOrMoreModel> = listOf(),
    var watchAfters: List<FavoriteOrMoreModel> = listOf(),
    var finisheds: List<FavoriteOrMoreModel> = listOf(),
    var lastSeens: List<LastSeenModel> = listOf(),
    var droppeds: List<FavoriteOrMoreModel> = listOf(),
)
