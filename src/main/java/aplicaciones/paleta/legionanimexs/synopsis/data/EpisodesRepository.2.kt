package aplicaciones.paleta.legionanimexs.synopsis.data

import aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity
import aplicaciones.paleta.legionanimexs.core.data.model.AnimeMalEntity
import aplicaciones.paleta.legionanimexs.core.data.model.EpisodeSeenEntity
import aplicaciones.paleta.legionanimexs.core.data.preferences.AutoCompletePreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.EpisodesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.FavoritesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.NotificationPreferences
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.domain.repository.AnimeRepository
import aplicaciones.paleta.legionanimexs.core.domain.repository.EpisodeListUpdate
import aplicaciones.paleta.legionanimexs.core.domain.repository.EpisodeSeenRepository
import aplicaciones.paleta.legionanimexs.core.domain.repository.EpisodesSeenUpdate
import aplicaciones.paleta.legionanimexs.core.domain.repository.FavoriteSaveAction
import aplicaciones.paleta.legionanimexs.core.ui.models.GeneralOption
import aplicaciones.paleta.legionanimexs.core.ui.models.MalParts
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UTokens
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.FavoriteRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.response.FavoritesApiService
import aplicaciones.paleta.legionanimexs.synopsis.data.network.request.EpisodeSeenRequest
import aplicaciones.paleta.legionanimexs.synopsis.data.network.request.MarkAsSeenRequest
import aplicaciones.paleta.legionanimexs.synopsis.data.network.request.RatingRequest
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.AnimeDetailsApiModel
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.AnimeInfoApiModel
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.EpisodesApiModel
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.EpisodesApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.EpisodesApiService
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.MarkAsSeenApiModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.EpisodeModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.SelectedAnime
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.SynopsisModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EpisodesRepository(
    val episodesApi: EpisodesApiService,
    val favoritesApi: FavoritesApiService,
    val episodesPreferences: EpisodesPreferences,
    val time: UTime,
    val web: UWeb,
    val commonFunctions: UCommonFunctions,
    val animeRepository: AnimeRepository,
    val episodeSeenRepository: EpisodeSeenRepository,
    tokens: UTokens,
    val favoritesPreferences: FavoritesPreferences,
    val autoComplete: AutoCompletePreferences,
    val notifications: NotificationPreferences
) {
    /**
     * Runs on the IO dispatcher. An anime that is not stored gives a placeholder with id 0 rather
     * than null.
     */
    suspend fun getEpisodesFromLocal(malFound: Boolean, animeId: Int): SynopsisModel = withContext(Dispatchers.IO) {
        val animeEntity = animeRepository.getAnimeById(animeId)

        if (animeEntity != null) {
            fromRealmToSynopsisModel(
                animeEntity,
                episodesPreferences.settings.readMalParts(),
                malFound
            )
        } else {
            SynopsisModel(selectedAnime = SelectedAnime(0, ""))
        }
    }

    suspend fun getEpisodesFromApi(
        animeId: Int
    ): SynopsisModel = withContext(Dispatchers.IO) {
        val apiResponse = episodesApi.getAnimeDetails(animeId)

        val localSynopsisModel = fromApiToSynopsisModel(
            apiResponse.data,
            episodesPreferences.settings.readMalParts(),
            true
        )
        // Runs after the model is built. Only fields present in the response are saved, so absent
        // ones keep their previously stored configuration.
        modulesForNotAlloweRegion(
            apiResponse
        )

        localSynopsisModel
    }

    private suspend fun fromApiToSynopsisModel(
        local: Any?,
        malParts: MalParts,
        malFound: Boolean
    ): SynopsisModel {
        val gson = Gson()

        // Data that is not a JSON object gives a placeholder with id 0 and an empty name, the same
        // shape used when nothing is stored locally.
        if (local !is Map<*, *>) {
            return SynopsisModel(selectedAnime = SelectedAnime(0, ""))
        }

        // The untyped map is written back to JSON and parsed again so Gson can fill the typed
        // AnimeDetailsApiModel.
        val animeDetailsApiModel = gson.fromJson(
            gson.toJson(local),
            AnimeDetailsApiModel::class.java
        )

        var seenEpisodes = 0

        // The running seen count is threaded through map: each call receives the count so far and
        // returns it with one added when the episode is seen. Flags true, false, true end with
        // seenEpisodes = 2.
        val episodes = animeDetailsApiModel.episodes.map {
            val (episode, seenCount) = toEpisodeModel(
                false,
                null,
                it,
                malFound,
                episodeSeenRepository,
                commonFunctions,
                seenEpisodes
            )
            seenEpisodes = seenCount

            episode
        }.toMutableList()

        val selectedAnime = transformFromRealmOrApiToSynopsisModel(
            localEpisodesSize = episodes.size,
            seenEpisodes = seenEpisodes,
            realm = false,
            animeMalParts = malParts,
            animeApi = animeDetailsApiModel.anime,
            anime = null
        )

        val additionalData = createGeneralOptions(
            animeId = selectedAnime.id,
            malParts = malParts,
            malId = animeDetailsApiModel.anime.malId,
            hasOped = animeDetailsApiModel.anime.hasOped
        )

        return SynopsisModel(
            selectedAnime = selectedAnime,
            episodes = episodes,
            additionalData = additionalData
        )
    }

    private suspend fun fromRealmToSynopsisModel(
        animeEntity: AnimeEntity,
        malParts: MalParts,
        malFound: Boolean
    ): SynopsisModel {
        // Maps episode id to the locally stored seen flag. Below, this overrides the flag saved in
        // the episode JSON, which is used only when no record exists for that id.
        val listEpisode = episodeSeenRepository
            .realm
            .query(EpisodeSeenEntity::class, "animeId = $0", animeEntity.id)
            .find()
            .associate { it.id to it.seen }

        val episodeList = animeEntity.episodeList
        // A null or empty stored list gives no episodes without reaching Gson.
        val episodesList: List<EpisodeModel> = if (episodeList.isNullOrEmpty()) {
            emptyList()
        } else {
            Gson()
                .fromJson<List<EpisodeModel>>(
                    episodeList,
                    object : TypeToken<List<EpisodeModel>>() {}.type
                )
        }

        var seenEpisodes = 0

        val episodes = episodesList.map {
            val (episode, seenCount) = toEpisodeModel(
                true,
                it.copy(seen = listEpisode[it.id] ?: it.seen),
                null,
                malFound,
                episodeSeenRepository,
                commonFunctions,
                seenEpisodes
            )
            seenEpisodes = seenCount

            episode
        }.toMutableList()

        // A missing hasOped counts as 0, which leaves out the files option.
        val hasOped = animeEntity.hasOped ?: 0

        val selectedAnime = transformFromRealmOrApiToSynopsisModel(
            localEpisodesSize = episodes.size,
            seenEpisodes = seenEpisodes,
            realm = true,
            animeMalParts = malParts,
            animeApi = null,
            anime = animeEntity
        )

        val additionalData = createGeneralOptions(
            animeId = selectedAnime.id,
            malParts = malParts,
            malId = animeEntity.malId,
            hasOped = hasOped
        )

        return SynopsisModel(
            selectedAnime = selectedAnime,
            episodes = episodes,
            additionalData = additionalData
        )
    }

    suspend fun createGeneralOptions(
        animeId: Int,
        malParts: MalParts,
        malId: Int,
        hasOped: Int
    ): List<GeneralOption> {
        val options = ArrayList<GeneralOption>()
        val malEnabled = malParts.enabled

        // No options when MAL is off and hasOped is not 1. Otherwise option 1 always comes first,
        // then 2 (MAL) and 3 (files) when they apply, so ids 1, 2 and 3 keep that order.
        if (!malEnabled && hasOped != 1) {
            return options
        }

        val wallpapers = episodesPreferences.wallpapers.getWallpapers(animeId)

        options.add(GeneralOption(1, if (wallpapers.isNotEmpty()) "Fondos" else "Galería", ""))
        if (malEnabled) {
            // urls must hold at least two entries here, because index 1 is read without a size
            // check. The malUrl built later checks the size first.
            options.add(GeneralOption(2, "MyAnimeList", malParts.urls[1] + malId))
        }
        if (hasOped == 1) {
            options.add(GeneralOption(3, "Archivos (Wiki, PV u otros)", ""))
        }

        return options
    }

    suspend fun transformFromRealmOrApiToSynopsisModel(
        localEpisodesSize: Int,
        seenEpisodes: Int,
        realm: Boolean,
        animeMalParts: MalParts,
        animeApi: AnimeInfoApiModel?,
        anime: AnimeEntity?
    ): SelectedAnime {
        // The realm flag chooses the source for every field. The other argument is ignored, and
        // missing values fall back to empty text, 0 or false.
        val studios = (if (realm) anime?.studios else animeApi?.studios) ?: ""
        val genres = (if (realm) anime?.genres else animeApi?.genres) ?: ""
        val lowerGenres = genres.lowercase()

        // Any of these genres turns the flag off
        val allowed = !listOf("ecchi", "seinen", "yaoi", "yuri", "terror", "psico").any {
            lowerGenres.contains(it)
        }

        val seensVisible: String
        val image: String
        val malUrl: String
        val sequelImage: String
        val prequelImage: String

        if (!realm) {
            seensVisible = commonFunctions.formatNumberString((animeApi?.seens ?: 0).toString())

            val largeImage = UTokens.imageBaseUrl(anime?.id ?: 0) + animeApi?.imgLargeUrl
            image = UCommonFunctions.buildCoverUrl(
                largeImage,
                animeMalParts,
                animeApi?.imgExtra ?: "",
                animeApi?.posExtra ?: 0
            )

            val malEnabled = animeMalParts.enabled
            val malId = animeApi?.malId ?: 0
            // The MAL link is empty unless malId is positive, at least two URLs exist and MAL is
            // enabled.
            malUrl = if (malId > 0 && animeMalParts.urls.size >= 2 && malEnabled) {
                animeMalParts.urls[1] + malId
            } else {
                ""
            }

            val sequelBase = UTokens.imageBaseUrl(anime?.sequelId ?: 0)
            val prequelBase = UTokens.imageBaseUrl(anime?.prequelId ?: 0)
            // The CDN image wins when present. Only without it is the cover path built from the
            // base URL plus "featureds/".
            sequelImage = animeApi?.sequelCdnImg ?: (sequelBase + "featureds/" + animeApi?.sequelExtCover)
            prequelImage = animeApi?.prequelCdnImg ?: (prequelBase + "featureds/" + animeApi?.prequelExtCover)
        } else {
            // Stored entities already hold formatted count and URLs, so they are copied as they
            // are.
            seensVisible = anime?.seens ?: "0"
            image = anime?.image ?: ""
            malUrl = anime?.malUrl ?: ""
            sequelImage = anime?.sequelImage ?: ""
            prequelImage = anime?.prequelImage ?: ""
        }

        // A numeric value is normalized so that "12.0" becomes "12"
        val studiosNumber = studios.toDoubleOrNull()
        val studiosText = if (studiosNumber != null) {
            val wholeNumber = studiosNumber.toInt()
            if (studiosNumber == wholeNumber.toDouble()) wholeNumber.toString() else studiosNumber.toString()
        } else {
            studios
        }

        val studiosList = if (studiosText.isBlank() || studiosText == "0" || studiosText == "0.0") {
            emptyList()
        } else {
            studiosText.split(",").mapNotNull { studio -> studio.trim().ifEmpty { null } }
        }

        val resolvedStudios = episodesPreferences.settings.resolveStudios(studiosList)

        val id = (if (realm) anime?.id else animeApi?.id) ?: 0
        val name = (if (realm) anime?.name else animeApi?.name) ?: ""
        val alternativeName = if (realm) anime?.alternativeName else animeApi?.alternativeName
        val japaneseName = if (realm) anime?.japaneseName else animeApi?.japaneseName
        val synopsis = if (realm) anime?.synopsis else animeApi?.synopsis
        val season = (if (realm) anime?.season else animeApi?.season) ?: ""
        val duration = (if (realm) anime?.duration else animeApi?.duration) ?: ""
        val prequelId = if (realm) anime?.prequelId else animeApi?.prequelId
        val sequelId = if (realm) anime?.sequelId else animeApi?.sequelId
        val rating = (if (realm) anime?.rating else animeApi?.rating) ?: 0
        val startDate = (if (realm) anime?.startDate else animeApi?.startDate) ?: ""
        val endDate = if (realm) anime?.endDate else animeApi?.endDate
        val nextEpisodeDate = (if (realm) anime?.nextEpisodeDate else animeApi?.nextEpisodeDate) ?: 0L
        // nextEpisodeDate is in seconds and is multiplied by 1000 for Date. A missing value is 0,
        // which formats as the epoch day in the device's default time zone.
        val nextEpisodeDay = SimpleDateFormat("dd-MM-yyyy").format(Date(nextEpisodeDate * 1000L))
        val kindContent = (if (realm) anime?.kindContent else animeApi?.kindContent) ?: 0
        val prequel = (if (realm) anime?.prequel else animeApi?.prequel) ?: ""
        val sequel = (if (realm) anime?.sequel else animeApi?.sequel) ?: ""
        // Stored genres are split but not trimmed, while API genres are trimmed. "A, B" gives " B"
        // from storage and "B" from the API.
        val genresList = if (realm) {
            anime?.genres?.split(",") ?: emptyList()
        } else {
            animeApi?.genres?.split(",")?.map { genre -> genre.trim() } ?: emptyList()
        }
        val status = (if (realm) anime?.status else animeApi?.status) ?: ""
        val type = (if (realm) anime?.type else animeApi?.type) ?: ""
        val malId = (if (realm) anime?.malId else animeApi?.malId) ?: 0
        val hasOped = (if (realm) anime?.hasOped else animeApi?.hasOped) ?: 0
        val lastEpisodeDate = (if (realm) anime?.lastEpisodeDate else animeApi?.lastEpisodeDate) ?: 0L
        val favorite = (if (realm) anime?.favorite else animeApi?.favorite) ?: false
        val finished = (if (realm) anime?.finished else animeApi?.finished) ?: false
        val follow = (if (realm) anime?.follow else animeApi?.follow) ?: false
        val watchAfter = (if (realm) anime?.watchAfter else animeApi?.watchAfter) ?: false

        // Arguments are positional, so this order must match the SelectedAnime constructor
        // exactly. Moving a field in either place shifts every value after it.
        return SelectedAnime(
            id, name, alternativeName, japaneseName, synopsis, season, duration, prequelId, sequelId,
            seensVisible, rating, startDate, endDate, nextEpisodeDay, kindContent, prequel, sequel, genres,
            status, type, malId, studios, hasOped, lastEpisodeDate, favorite, finished, follow, watchAfter,
            image, nextEpisodeDate, localEpisodesSize, allowed, resolvedStudios, genresList, malUrl,
            sequelImage, prequelImage, seenEpisodes
        )
    }

    suspend fun updateFavoritAndMoreApi(
        animeId: Int,
        type: Int,
        favoriteMALState: Boolean
    ): Any {
        val request = FavoriteRequest(
            animeId = animeId,
            value = if (favoriteMALState) 1 else 0,
            type = type
        )

        return withContext(Dispatchers.IO) {
            web.execute(
                favoritesApi.updateFavoriteAndMore(request)
            ).first
        }
    }

    suspend fun updateFavoriteAndMoreRealm(
        animeId: Int,
        type: Int,
        favoriteMALState: Boolean
    ): GeneralResponse {
        val saveAction = animeRepository.realm.write(
            FavoriteSaveAction(animeRepository, animeId, type, favoriteMALState, false)
        )

        if (!saveAction) {
            return GeneralResponse.Error("No fue posible guardar el cambio.")
        }

        // The force-local flag is set only after the write succeeds, so a failed save leaves it
        // unchanged.
        episodesPreferences.storage.setForceLocalDB(1)

        return GeneralResponse.Success("Guardado Exitoso.")
    }

    suspend fun setEpisodeSeenApiOrRealm(
        episodeSeen: EpisodeModel,
        pseudoLoaderIndex: Int
    ): Any {
        val seen = if (episodeSeen.seen) 1 else 0
        // The request carries the opposite of the current flag: an unseen episode sends 1 and
        // reports "Marcado". Success depends only on the response being a map.
        val nOpposite = seen xor 1
        val message = if (seen == 0) "Marcado" else "Desmarcado"
        val data = EpisodeSeenRequest(episodeSeen.id, nOpposite)

        return withContext(Dispatchers.IO) {
            val response = web.execute(
                episodesApi.updateEpisodeStatus(data)
            ).first

            if (response is Map<*, *>) {
                GeneralResponse.Success(message)
            } else {
                GeneralResponse.Error("No fue posible guardar el cambio.")
            }
        }
    }

    suspend fun setRating(data: RatingRequest): Any = withContext(Dispatchers.IO) {
        web.execute(
            episodesApi.setRating(data)
        ).first
    }

    suspend fun getMalDataFromApi(
        animeId: Int,
        version: Int,
        mal: String,
        malLink: Int
    ): Any = withContext(Dispatchers.IO) {
        // Version 1 looks up by the numeric link. Any other version looks up by the mal string.
        if (version == 1) {
            web.execute(episodesApi.getMalData(malLink)).first
        } else {
            web.execute(episodesApi.getWaifuMalData(mal)).first
        }
    }

    suspend fun getMalDataFromLocal(animeId: Int, animeName: String): Any? = withContext(Dispatchers.IO) {
        // Returns the first stored MAL record for the id, or null when none exists.
        animeRepository.realm.query(AnimeMalEntity::class, "id = $0", animeId).first().find()
    }

    /**
     * When login is required this always returns false. Otherwise the stored advice key decides.
     */
    suspend fun loginIsRequired(): Boolean {
        if (episodesPreferences.settings.isLoginRequired()) {
            return false
        }

        return episodesPreferences.settings.readAdviceKey()
    }

    suspend fun whereMarkAs(): String {
        // Marking goes to the API exactly when login is required, and to the local store in every
        // other case.
        return if (episodesPreferences.settings.isLoginRequired()) {
            "api"
        } else {
            "local"
        }
    }

    suspend fun updateAllAsFromApi(
        data: SynopsisModel,
        state: Boolean
    ): Any {
        // State true sends 1 for all episodes, false sends 0.
        val request = MarkAsSeenRequest(data.selectedAnime.id, if (state) 1 else 0)

        return withContext(Dispatchers.IO) {
            val response = web.execute(
                episodesApi.updateAllAs(request)
            ).first

            // This returns a message string rather than a GeneralResponse. It is empty when the
            // response is not a map.
            getMessageFromMarkAsSeenApi(response, data)
        }
    }

    suspend fun updateAllAsFromRealm(
        data: SynopsisModel,
        state: Boolean
    ): GeneralResponse {
        val selectedAnimeId = data.selectedAnime.id
        val episodes = data.episodes

        val saveAction = episodeSeenRepository.realm.write(
            EpisodesSeenUpdate(selectedAnimeId, episodes, state)
        )

        if (!saveAction) {
            return GeneralResponse.Error("No fue posible guardar el cambio.")
        }

        // Same rule as the favorite save: the flag is set only after a successful write.
        episodesPreferences.storage.setForceLocalDB(1)

        return GeneralResponse.Success("Proceso finalizado.")
    }

    private suspend fun modulesForNotAlloweRegion(apiResponse: EpisodesApiResponse) {
        apiResponse.mal?.let {
            episodesPreferences.saveConfiguration(21, it.toInt().toString())
        }
        apiResponse.shv?.let {
            episodesPreferences.saveConfiguration(30, it)
        }
        apiResponse.cha?.let {
            episodesPreferences.saveConfiguration(24, it)
        }
        apiResponse.him?.let {
            episodesPreferences.saveConfiguration(25, it)
        }
    }

    suspend fun whereSaveFavoriteAndMore(
        favoriteButton: Int
    ): String {
        // Local storage is used only when login is not required and the button is not 1. Every
        // other case needs the network and yields "error" when offline.
        if (!episodesPreferences.settings.isLoginRequired() && favoriteButton != 1) {
            return "local"
        }

        return if (web.isOnline()) {
            "api"
        } else {
            "error"
        }
    }

    private suspend fun getMessageFromMarkAsSeenApi(
        apiToSynopsisModel: Any?,
        synopsisModel: SynopsisModel
    ): String {
        val gson = Gson()

        if (apiToSynopsisModel !is Map<*, *>) {
            return ""
        }

        val markAsSeenApiModel = gson.fromJson(
            gson.toJson(apiToSynopsisModel),
            MarkAsSeenApiModel::class.java
        )

        val message = markAsSeenApiModel.msg

        var seenEpisodes = 0

        // seenFromServer is true, so only the server flags count and local seen records are not
        // consulted.
        val episodes = markAsSeenApiModel.episodes.map {
            val (episode, seenCount) = toEpisodeModel(
                false,
                null,
                it,
                true,
                episodeSeenRepository,
                commonFunctions,
                seenEpisodes
            )
            seenEpisodes = seenCount

            episode
        }.toMutableList()

        val realmActionResult = animeRepository.realm.write(
            EpisodeListUpdate(animeRepository, 0, synopsisModel, episodes)
        )

        // The server message is returned only when the local episode list was rewritten. Otherwise
        // a fixed error text replaces it.
        return if (!realmActionResult) "No se pudo actualizar la lista de episodios." else message
    }

    companion object {
        // Builds an episode from the stored or the API model and returns it with the updated seen count
        private fun toEpisodeModel(
            fromRealm: Boolean,
            localEpisode: EpisodeModel?,
            apiEpisode: EpisodesApiModel?,
            seenFromServer: Boolean,
            episodeSeenRepository: EpisodeSeenRepository,
            commonFunctions: UCommonFunctions,
            seenEpisodes: Int
        ): Pair<EpisodeModel, Int> {
            // A stored record only ever turns seen on; it never clears a true flag from the
            // source. seenFromServer skips this lookup. Example: API says false and the record
            // says true, so the episode is seen and the count grows by one.
            var seen = (if (fromRealm) localEpisode?.seen else apiEpisode?.seen) ?: false
            val id = (if (fromRealm) localEpisode?.id else apiEpisode?.id) ?: 0

            if (!seenFromServer) {
                if (episodeSeenRepository.findEpisodeSeenById(id)?.seen == true) {
                    seen = true
                }
            }

            val seenCount = if (seen) seenEpisodes + 1 else seenEpisodes
            val seens = (if (fromRealm) localEpisode?.seens else apiEpisode?.seens) ?: 0
            val name = (if (fromRealm) localEpisode?.name else apiEpisode?.name) ?: ""
            val releaseDate = (if (fromRealm) localEpisode?.releaseDate else apiEpisode?.releaseDate) ?: ""
            val seensVisible = commonFunctions.formatNumberString(seens.toString())

            return Pair(
                EpisodeModel(
                    id = id,
                    name = name,
                    releaseDate = releaseDate,
                    seens = seens,
                    seensVisible = seensVisible,
                    seen = seen
                ),
                seenCount
            )
        }
    }
}
