package aplicaciones.paleta.legionanimexs.core.domain.repository

import aplicaciones.paleta.legionanimexs.core.data.model.EpisodeSeenEntity
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.EpisodeModel
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

/**
 * Write block that marks every episode of the anime as seen (or not seen), keeping one seen record
 * per episode.
 */
class EpisodesSeenUpdate(
    private val animeId: Int,
    private val episodes: List<EpisodeModel>,
    private val state: Boolean
) : (MutableRealm) -> Boolean {
    override fun invoke(realm: MutableRealm): Boolean {
        val now = System.currentTimeMillis()
        episodes.forEach { episode ->
            realm.copyToRealm(EpisodeSeenEntity().apply {
                id = episode.id
                this.animeId = this@EpisodesSeenUpdate.animeId
                name = episode.name
                seen = state
                lastSeen = now
            }, UpdatePolicy.ALL)
        }
        return true
    }
}
