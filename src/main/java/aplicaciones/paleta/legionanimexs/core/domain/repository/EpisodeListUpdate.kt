package aplicaciones.paleta.legionanimexs.core.domain.repository

import aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.EpisodeModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.SynopsisModel
import com.google.gson.Gson
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.ext.query

/**
 * Write block that replaces the stored episode list (the JSON the synopsis is read with) of the
 * anime of [synopsisModel] with [episodes]. Gives false when the anime is not stored.
 */
class EpisodeListUpdate(
    private val animeRepository: AnimeRepository,
    private val kind: Int,
    private val synopsisModel: SynopsisModel,
    private val episodes: List<EpisodeModel>
) : (MutableRealm) -> Boolean {
    override fun invoke(realm: MutableRealm): Boolean {
        val anime = realm.query<AnimeEntity>("id == $0", synopsisModel.selectedAnime.id).first().find()
            ?: return false
        anime.episodeList = Gson().toJson(episodes)
        return true
    }
}
