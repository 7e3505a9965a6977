/*
 * Chooses, for each synopsis-screen request, between locally stored data and the network, then
 * delegates the work to EpisodesRepository and hands back its response object unchanged.
 * fetchSynopsis maps its inputs to one of four strategy strings, with savedSource deciding for
 * saved anime, and a `when` turns that string into a repository call. Marking, favorites and
 * rating follow the same route-then-delegate pattern after their input guards. The class keeps no
 * mutable state of its own, and several methods return Any, so callers must check the concrete
 * response type.
 */
package aplicaciones.paleta.legionanimexs.synopsis.domain

import aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.Utils
import aplicaciones.paleta.legionanimexs.synopsis.data.EpisodesRepository
import aplicaciones.paleta.legionanimexs.synopsis.data.PreviewWithTitleResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.RatingResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.SynopsisResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.request.RatingRequest
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.AleatoryAnimeModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.SynopsisModel
import aplicaciones.paleta.legionanimexs.wallpapers.data.WallpapersRepository
import java.text.SimpleDateFormat
import kotlin.random.Random

class SynopsisUseCase (
    val episodesRepository: EpisodesRepository,
    val utils: Utils,
    functions: UCommonFunctions,
    val wallpapersRepository: WallpapersRepository,
) {
    suspend fun getMyAnimeListData(
        idMal: Int,
        idRealm: Int,
        title: String,
        episodeRecommendationId: Int
    ): PreviewWithTitleResponse {
        // The local lookup is always tried first; any result other than Success, not only an
        // error, falls through to the API call with the full set of ids.
        val resultFromLocal: PreviewWithTitleResponse = episodesRepository.getMalDataFromLocal(idRealm, title)
        if (resultFromLocal is PreviewWithTitleResponse.Success) {
            return resultFromLocal
        } else {
            return episodesRepository.getMalDataFromApi(idMal, idRealm, title, episodeRecommendationId)
        }
    }

    /**
     * forceRemote only skips savedSource: online it goes to the API, offline it falls back to
     * local data with a warning when the anime exists, otherwise to an error.
     */
    suspend fun fetchSynopsis(animeId: Int, forceRemote: Boolean): SynopsisResponse {
        val isOnline = episodesRepository.uWeb.isConnected()
        val synopsisStrategy = if (forceRemote) {
            if (isOnline) "api" else {
                if (episodesRepository.animeRepository.findAnimeById(animeId) != null) "localWithWarning" else "error"
            }
        } else {
            val animeModel = episodesRepository.animeRepository.findAnimeById(animeId)
            //Los animes o series que no estan guardados ni en realm ni en us arreglo json local, seran de api si hay conexion
            when {
                animeModel != null && animeModel.isSaved == true -> savedSource(animeModel)
                else -> {
                    // Connectivity is queried again here rather than reusing isOnline, so this
                    // branch reflects the state at this moment.
                    if (episodesRepository.uWeb.isConnected()) "api" else {
                        if (animeModel != null) "localWithWarning" else "error"
                    }
                }
            }
        }
        when (synopsisStrategy) {
            "localWithWarning" -> return episodesRepository.getEpisodesFromLocal(true, animeId)
            "local" -> return episodesRepository.getEpisodesFromLocal(false, animeId)
            "api" ->   return episodesRepository.getEpisodesFromApi(animeId)
            "error" -> return SynopsisResponse.Error("Favor de conectarse a una red.")
            //no deberia pasar por el else
            else -> return episodesRepository.getEpisodesFromLocal(false, animeId)
        }
    }

    /**
     * Returns only "api" or "local". For example, lastEpisodeDate 1700000000 is in seconds and
     * becomes 1700000000000 ms before the six "dias" check; if both dates are nonzero and UTime
     * reports it outside that period, the API is used.
     */
    private fun savedSource(animeModel: AnimeEntity) : String {
        val lastUpdateChanged = animeModel.lastEpisodeDate != 0L
                && animeModel.nextEpisodeDate != 0L
                && !UTime.isWithinPeriod(
            6,
            animeModel.lastEpisodeDate * 1000L,
            "dias"
        )
        if(lastUpdateChanged) return "api"
        val status = animeModel.status
        // The substring test is case sensitive and a null status counts as not current, sending
        // the anime to "local".
        val isCurrent = status?.contains("mamente") == true
        if(!isCurrent) return "local"
        val startDate = animeModel.startDate
        // An empty, null or unparseable "dd-MM-yyyy" startDate yields 0L instead of throwing, and
        // 0L still goes through the one "mins" period check below.
        val milliSeconds =
            try {
                if (!startDate.isNullOrEmpty()) {
                    SimpleDateFormat("dd-MM-yyyy")
                        .parse(startDate)?.time ?: 0L
                } else 0L
            } catch (e: Exception) {
                0L
            }
        val nextUpdateChanged = !(milliSeconds.let {
            UTime.isWithinPeriod(
                1, it,
                "mins"
            )
        })
        if(nextUpdateChanged) return "api" else return "local"
    }

    suspend fun markAllAs(anime: SynopsisModel, watched: Boolean) : Any {
        // The repository decides the target; any value other than "local" or "api" yields an Error
        // with an empty message.
        when (episodesRepository.whereMarkAs()) {
            "local" -> return episodesRepository.updateAllAsFromRealm(anime, watched)
            "api" -> return episodesRepository.updateAllAsFromApi(anime, watched)
            else -> return GeneralResponse.Error(message = "")
        }
    }

    // Picks a random index different from excludedIndex, retrying at most three times
    private fun randomIndexExcluding(size: Int, excludedIndex: Int, attempt: Int): Int {
        // With a single entry the excluded index is the only choice, so both recommendations
        // become the same anime.
        if (size == 1) return 0
        val index = Random.nextInt(size)
        // Attempts 0, 1 and 2 may retry, so up to four draws happen. With size 2 and excludedIndex
        // 0, the result still equals 0 with probability 1/16.
        if (index == excludedIndex && attempt < 3) {
            return randomIndexExcluding(size, excludedIndex, attempt + 1)
        }
        return index
    }

    suspend fun selectRandomRecommendation() : List<AleatoryAnimeModel> {
        var rawString = episodesRepository.autoCompletePreferences.getRecommendations()
        val animeList = rawString.mapNotNull {
            val values = it.split("--")
            // Entries are "id--malId--title". For example, "53--21--One Piece" is kept, while
            // "53--21" or any split that does not give exactly three parts is dropped.
            return@mapNotNull values.takeIf { it.size == 3 }?.let {
                Triple(values[0], values[1], values[2])
            }
        }
        // With no valid entries, callers get an empty list rather than two models.
        if(animeList.isEmpty()) return listOf()
        val selectedRandomIndex = Random.nextInt(animeList.size)
        val selectedRandomAnime =
            animeList[selectedRandomIndex ]
        val secondRandomAnime =
            animeList[randomIndexExcluding(animeList.size, selectedRandomIndex, 0)]
        // preview values are drawable resource ids
        return listOf(
            AleatoryAnimeModel(
                id = selectedRandomAnime.first,
                malId = selectedRandomAnime.second,
                name = selectedRandomAnime.third,
                preview = 2131230843
            ),
            AleatoryAnimeModel(
                id = secondRandomAnime.first,
                malId = secondRandomAnime.second,
                name = secondRandomAnime.third,
                preview = 2131231333
            )
        )
    }

    suspend fun setRating(idMal: Int, rating : Int): Any {
        // se valida que el compoonente de rating este a disposicion solo si estas logeado
        // y que si tenga un idml
        if(idMal<=0 || rating <= 0 || !episodesRepository.favoritesPreferences.settingsRepository.hasSession()) {
            return RatingResponse.Error("Para calificar es necesario iniciar sesión.")
        }
        return episodesRepository.setRating(RatingRequest(animeId = idMal, score = rating))
    }

    suspend fun updateFavoriteAndMore(animeId: Int, favoritePosition: Int, selected: Boolean): Any {
        // Ids of zero or below are rejected before the repository is asked where to save.
        if (animeId <= 0) {
            return GeneralResponse.Error("Error al guardar datos del anime.")
        }
        // The destination depends on favoritePosition, so different positions of the same anime
        // may be routed to Realm or to the API.
        val source = episodesRepository.whereSaveFavoriteAndMore(favoritePosition)
        when (source) {
            "local" -> return episodesRepository.updateFavoriteAndMoreRealm(animeId, favoritePosition, selected)
            "api" -> return episodesRepository.updateFavoriteAndMoreApi(animeId, favoritePosition, selected)
            "error" -> return GeneralResponse.Error(message = "Favor de conectarse a una red.")
            else -> return GeneralResponse.Error(message = "")
        }
    }

}
