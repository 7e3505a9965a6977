package aplicaciones.paleta.legionanimexs.core.domain.repository

import aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity
import aplicaciones.paleta.legionanimexs.core.data.model.EpisodeSeenEntity
import aplicaciones.paleta.legionanimexs.core.utils.UJson
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.SynopsisModel
import com.google.gson.Gson
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.query.Sort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class AnimeRepository(
    val realm: Realm
) {

    fun findAnimeById(id: Int): AnimeEntity? {
        // Returns null when no anime has this id.
        return realm.query<AnimeEntity>("id = $0", id).first().find()
    }

    fun queryByField(value: Any?, field: String): RealmResults<AnimeEntity> {
        // The field name is spliced into the query text, so it must name an existing AnimeEntity
        // property; matches come back sorted by name.
        return realm.query<AnimeEntity>("$field == $0", value)
            .sort("name", Sort.ASCENDING)
            .find()
    }

    suspend fun getFavoriteIds(): List<Int> =
        withContext(Dispatchers.IO) {

            realm
                .query<AnimeEntity>("favorite == true")
                .find()
                .map { it.id }
        }


    suspend fun getMyFavoriteAndMore(): String {

        val json = UJson()
        val ids = ArrayList<Int>()
        var count = 0

        // Collects the favorite ids and their count into the JSON result
        realm.write {
            queryByField(true, "favorite").forEach { anime ->
                ids.add(anime.id)
                // count always equals ids.size; ids stays empty and count zero when no anime is
                // favorite.
                count++
            }
            json.put("favorites", ids)
            json.put("count", count)
        }

        return json.root.toString()
    }

    /**
     * Seen episodes as recents: "fav" gives those of the anime whose favorite mark is [favorite],
     * "history" every episode whose seen mark is [seen].
     */
    fun getList(where: String, seen: Boolean, favorite: Boolean = false): Flow<List<RecentModel>> =
        realm.query<EpisodeSeenEntity>("seen == $0", seen)
            .sort("lastSeen", Sort.DESCENDING)
            .asFlow()
            .map { change ->
                change.list.mapNotNull { episode ->
                    val anime = findAnimeById(episode.animeId)
                    if (where == "fav" && anime?.favorite != favorite) return@mapNotNull null
                    RecentModel(
                        id = episode.id,
                        animeId = episode.animeId,
                        malId = anime?.malId ?: 0,
                        kindContent = anime?.kindContent ?: 0,
                        name = anime?.name ?: "",
                        episode = episode.name ?: "",
                        imgUrlCdn = anime?.imgUrlCdn ?: "",
                        favorite = anime?.favorite ?: false,
                        seen = episode.seen
                    )
                }
            }

    // Marks the anime of the recent as favorite (or not), saving the anime when it isn't stored yet
    suspend fun saveOrUpdateFavorite(state: Boolean, anime: RecentModel) {
        realm.write {
            toAnimeEntity(anime).favorite = state
        }
    }

    // Takes the favorite mark off the anime; its other marks and seen episodes stay
    suspend fun deleteFavorite(animeId: Int) {
        realm.write {
            query<AnimeEntity>("id == $0", animeId).first().find()?.favorite = false
        }
    }

    /**
     * Flips the seen mark of the recent's episode: an episode that was not seen is stored as seen
     * in its anime's list; one that was seen stays removed (EpisodeSeenRepository.deleteAllSeens).
     */
    suspend fun updateSeen(anime: RecentModel) {
        realm.write {
            val entity = toAnimeEntity(anime)
            if (!anime.seen) {
                entity.episodeSeens.add(
                    copyToRealm(EpisodeSeenEntity().apply {
                        id = anime.id
                        animeId = anime.animeId
                        name = anime.episode
                        seen = true
                        lastSeen = System.currentTimeMillis()
                    }, UpdatePolicy.ALL)
                )
            }
        }
    }

    // Keeps the synopsis read from the server, which the offline fallback reads; a stored anime
    // keeps its marks and seen episodes
    suspend fun saveSynopsis(model: SynopsisModel) {
        val anime = model.selectedAnime
        realm.write {
            val entity = query<AnimeEntity>("id == $0", anime.id).first().find()
                ?: copyToRealm(AnimeEntity().apply { id = anime.id })
            entity.name = anime.name
            entity.alternativeName = anime.alternativeName
            entity.japaneseName = anime.japaneseName
            entity.synopsis = anime.synopsis
            entity.season = anime.season
            entity.duration = anime.duration
            entity.prequelId = anime.prequelId
            entity.sequelId = anime.sequelId
            entity.prequel = anime.prequel
            entity.sequel = anime.sequel
            entity.seens = anime.seens
            entity.rating = anime.rating
            entity.startDate = anime.startDate
            entity.endDate = anime.endDate
            entity.nextEpisodeDate = anime.nextEpisodeDateUnix
            entity.lastEpisodeDate = anime.lastEpisodeDate
            entity.kindContent = anime.kindContent
            entity.genres = anime.genres
            entity.studios = anime.studios
            entity.status = anime.status
            entity.type = anime.type
            entity.malId = anime.malId
            entity.malUrl = anime.malUrl
            entity.hasOped = anime.hasOped
            entity.image = anime.imgUrlCdn
            entity.imgUrlCdn = anime.imgUrlCdn
            entity.sequelImgUrl = anime.sequelImgUrl
            entity.prequelImgUrl = anime.prequelImgUrl
            entity.episodeList = Gson().toJson(model.episodes)
        }
    }

    // Keeps the anime of the record and its episode's seen mark (inside the caller's write)
    fun MutableRealm.toInsertRecentToAnimeDb(record: RecentModel) {
        val entity = toAnimeEntity(record)
        val episode = query<EpisodeSeenEntity>("id == $0", record.id).first().find()
        entity.episodeSeens.removeAll { it.id == record.id }
        if (record.seen && episode != null) {
            entity.episodeSeens.add(episode)
        }
    }

    // The stored anime of the recent, saved first from the recent when missing
    private fun MutableRealm.toAnimeEntity(recent: RecentModel): AnimeEntity =
        query<AnimeEntity>("id == $0", recent.animeId).first().find()
            ?: copyToRealm(AnimeEntity().apply {
                id = recent.animeId
                name = recent.name
                malId = recent.malId
                kindContent = recent.kindContent
                imgUrlCdn = recent.imgUrlCdn
            })
}
