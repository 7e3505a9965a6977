package aplicaciones.paleta.legionanimexs.core.domain.repository

import aplicaciones.paleta.legionanimexs.core.data.model.EpisodeSeenEntity
import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query

class EpisodeSeenRepository(
    private val realm: Realm
) {

    fun findEpisodeSeenById(id: Int): EpisodeSeenEntity? {
        // Returns null when no episode has this id; only the first match is kept.
        return realm.query<EpisodeSeenEntity>("id = $0", id).first().find()
    }
}
