/*
 * Keeps each episode's seen mark as an EpisodeSeenEntity keyed by the recent's episode id. Lookups
 * run on the live realm and deletion opens its own write, but insertion must run inside a write
 * the caller already holds.
 */
package aplicaciones.paleta.legionanimexs.core.domain.repository

import aplicaciones.paleta.legionanimexs.core.data.model.EpisodeSeenEntity
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query

class EpisodeSeenRepository(
    val realm: Realm
) {

    fun findEpisodeSeenById(id: Int): EpisodeSeenEntity? {
        return realm.query<EpisodeSeenEntity>("id = $0", id).first().find()
    }

    // Removes the stored seen mark of the recent's episode
    suspend fun deleteAllSeens(anime: RecentModel) {
        realm.write {
            delete(query<EpisodeSeenEntity>("id == $0", anime.id).find())
        }
    }

    // Stores the record's episode with its seen mark (inside the caller's write)
    fun MutableRealm.toInsertEpisodeToSeenDb(record: RecentModel) {
        // Stamping lastSeen with the current time puts this episode first in the newest-first
        // order of AnimeRepository.getList.
        copyToRealm(EpisodeSeenEntity().apply {
            id = record.id
            animeId = record.animeId
            name = record.episode
            seen = record.seen
            lastSeen = System.currentTimeMillis()
        }, UpdatePolicy.ALL)
    }
}
