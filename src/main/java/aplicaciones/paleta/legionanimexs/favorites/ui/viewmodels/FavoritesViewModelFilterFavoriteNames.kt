/*
 * Collects names from every favorites list that contain the query, ignoring case, and publishes
 * them without duplicates as a Data state of Result entries.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FavoritesViewModel.filterFavoriteNames(query: String) {
    // Matching runs on Dispatchers.Default, and an empty query matches every name.
    favoritesFlow.value = FavoritesState.Data(withContext(Dispatchers.Default) {
        val lowerCaseQuery = query.lowercase()
        val data = getFavoriteData()
        // The set keeps each name once, in the order it is first seen across the lists.
        val result = mutableSetOf<String>()
        result.addAll(data.favorites.filter { it.name.contains(lowerCaseQuery, ignoreCase = true) }
            .map { it.name })
        result.addAll(data.follows.filter { it.name.contains(lowerCaseQuery, ignoreCase = true) }.map { it.name })
        result.addAll(data.watchAfters.filter { it.name.contains(lowerCaseQuery, ignoreCase = true) }
            .map { it.name })
        result.addAll(data.finisheds.filter { it.name.contains(lowerCaseQuery, ignoreCase = true) }
            .map { it.name })
        // Last-seen entries are matched and reported by animeName instead of name.
        result.addAll(data.lastSeens.filter { it.animeName.contains(lowerCaseQuery, ignoreCase = true) }
            .map { it.animeName })
        result.addAll(data.droppeds.filter { it.name.contains(lowerCaseQuery, ignoreCase = true) }
            .map { it.name })
        result.toList()
    }.map { FavoritesState.Result(it) })
}
