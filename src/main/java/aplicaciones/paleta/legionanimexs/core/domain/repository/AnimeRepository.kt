package aplicaciones.paleta.legionanimexs.core.domain.repository

import aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity
import aplicaciones.paleta.legionanimexs.core.utils.UJson
import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.query.Sort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AnimeRepository(
    private val realm: Realm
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
}
