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
        // The synopsis' kinds: 1 favorite, 2 following, 3 watch later, 4 finished
        if (isDrop) anime.dropped = if (state) 1 else 0
        else when (kind) {
            1 -> anime.favorite = state
            2 -> anime.follow = state
            3 -> anime.watchAfter = state
            else -> anime.finished = state
        }
        return true
    }
}
