package aplicaciones.paleta.legionanimexs.core.domain.repository

import aplicaciones.paleta.legionanimexs.core.data.model.EpisodeSeenEntity
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.EpisodeModel
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy

/**
 * Write block that stores the seen mark [seen] of one episode of the anime [animeId].
 */
class EpisodeSeenWriter(
    private val episodeSeenRepository: EpisodeSeenRepository,
    private val episode: EpisodeModel,
    private val animeId: Int,
    private val seen: Boolean
) : (MutableRealm) -> Boolean {
    override fun invoke(realm: MutableRealm): Boolean {
        realm.copyToRealm(EpisodeSeenEntity().apply {
            id = episode.id
            animeId = this@EpisodeSeenWriter.animeId
            name = episode.name
            seen = this@EpisodeSeenWriter.seen
            lastSeen = System.currentTimeMillis()
        }, UpdatePolicy.ALL)
        return true
    }
}
