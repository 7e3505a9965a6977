package aplicaciones.paleta.legionanimexs.core.domain.repository

import aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.ext.query

/**
 * Write block that sets one mark of a stored anime (favorite, follow, watch later, finished or
 * dropped), the local side of v1/my_anime. Gives false when the anime is not stored.
 */
class FavoriteSaveAction(
    private val animeRepository: AnimeRepository,
    private val animeId: Int,
    private val kind: Int,
    private val state: Boolean,
    private val isDrop: Boolean
) : (MutableRealm) -> Boolean {
    override fun invoke(realm: MutableRealm): Boolean {
        val anime = realm.query<AnimeEntity>("id == $0", animeId).first().find() ?: return false
        // Same kinds as FavoritesRepository.removeFavoriteAndMoreRealm
        if (isDrop) anime.dropped = if (state) 1 else 0
        else when (kind) {
            1 -> anime.favorite = state
            2 -> anime.follow = state
            4 -> anime.dropped = if (state) 1 else 0
            8 -> anime.finished = state
            else -> anime.watchAfter = state
        }
        return true
    }
}
