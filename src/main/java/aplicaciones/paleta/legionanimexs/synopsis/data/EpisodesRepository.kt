/*
 * Loads an anime's synopsis, its episode list and extra preview sections, choosing between the
 * network API and locally stored copies, and records favorite and seen changes either remotely or
 * in the Realm database. API synopsis data arrives as an untyped map, is re-serialized with Gson
 * into typed models, then passes through toEpisodeModel and transformFromRealmOrApiToSynopsisModel
 * into a SynopsisModel. The stored path builds the same model from an AnimeEntity plus per-episode
 * seen records. Preview pages fetched from the Jikan endpoint are cached in episodesPreferences,
 * keyed by query and page, so the offline path can read them back. The where* methods return
 * "api", "local" or "error", matching the Api and Realm variants of the update methods, and
 * successful local writes reset favorites section 1.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data

import aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity
import aplicaciones.paleta.legionanimexs.core.data.model.EpisodeSeenEntity
import aplicaciones.paleta.legionanimexs.core.data.preferences.AutoCompletePreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.EpisodesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.FavoritesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.NotificationPreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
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
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan.CharactersApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan.PVApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan.PicturesApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan.RecommendsApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.EpisodeModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.PreviewWithTitleModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.SelectedAnime
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.SynopsisModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the API services, preference stores and Realm-backed repositories used below; tokens is
 * only a constructor parameter and is not kept as a property.
 */
class EpisodesRepository(
    val episodesApi: EpisodesApiService,
    val favoritesApi: FavoritesApiService,
    val episodesPreferences: EpisodesPreferences,
    val time: UTime,
    val uWeb: UWeb,
    val commonFunctions: UCommonFunctions,
    val animeRepository: AnimeRepository,
    val episodeSeenRepository: EpisodeSeenRepository,
    tokens: UTokens,
    val favoritesPreferences: FavoritesPreferences,
    val autoCompletePreferences: AutoCompletePreferences,
    val notificationPreferences: NotificationPreferences
) {

    /**
     * Pages are one-based while the section type is zero-based: page 1 gives type 0 (pictures), 2
     * characters, 3 promos and 4 recommendations, as mapped in getMalDataFromApi. Without a
     * connection, only the cached copy for this query and page is read.
     */
    suspend fun getMalData(animeId: Int, page: Int, query: String): PreviewWithTitleResponse {
        val type = page - 1
        return if (uWeb.isConnected()){
            getMalDataFromApi(animeId, page, query, type)
        } else {
            getMalDataFromLocal(page, query)
        }
    }
    
    suspend fun getMalDataFromApi(animeId: Int, page: Int, query: String,
                                          type: Int): PreviewWithTitleResponse = withContext(Dispatchers.IO) {
        // The response carries a success code alongside data; data is a typed Jikan response on
        // success and an error message string when the code is -1 or 0.
        val response = episodesApi.getJikanApi(animeId, type)
        when(response){
            is ApiConnection.Failed -> PreviewWithTitleResponse.Error(response.error, true)
            is ApiConnection.Connected -> {
                when(response.success){
                    -1, 0 -> PreviewWithTitleResponse.Error(response.data as String, true)
                    1 -> {
                        val data: List<PreviewWithTitleModel> = when(type){
                            0 -> picturePreviews(response.data, type)
                            1 -> characterPreviews(response.data, type)
                            2 -> promoPreviews(response.data, type)
                            3 -> recommendationPreviews(response.data, type)
                            else -> emptyList()
                        }
                        // Cached before returning, under the same query and page that
                        // getMalDataFromLocal reads; an empty list is stored too.
                        episodesPreferences.setObjectJikan(data, query, page)
                        PreviewWithTitleResponse.Success("", data, true)
                    }
                    else -> PreviewWithTitleResponse.Error(".-.", true)
                }
            }
        }
    }
    
    suspend fun getMalDataFromLocal(page: Int, query: String): PreviewWithTitleResponse = withContext(Dispatchers.IO) {
        val response = episodesPreferences.getObjectJikan(page, query)
        // A blank cache means nothing was stored for this page; the false flag marks results that
        // were not served by the API.
        if (response.isBlank()){ return@withContext PreviewWithTitleResponse.Error("", false) }
        val data = stringToPreviewsWithTitle(response)
        // A list that parses but is empty also ends as Error, so an offline Success always carries
        // at least one preview plus the connect-to-a-network notice.
        if (data.isNotEmpty()){
            return@withContext PreviewWithTitleResponse
                .Success("Favor de conectarse a una red.", data, false)
        }
        PreviewWithTitleResponse.Error("", false)
    }
    
    private fun stringToPreviewsWithTitle(json: String): List<PreviewWithTitleModel> {
        // TypeToken keeps the generic element type, which Gson needs to build
        // PreviewWithTitleModel items instead of raw maps.
        val listType = object : TypeToken<List<PreviewWithTitleModel>>() {}.type
        return Gson().fromJson(json, listType)
    }
    
    private fun picturePreviews(data: Any?, type: Int): List<PreviewWithTitleModel> {
        // A wrong response type or null data gives an empty list. Pictures carry no name or id,
        // only the small and large image URLs, and their positions start at 1.
        return (data as? PicturesApiResponse)?.data?.let { animeList ->
            if (animeList.isNotEmpty()) {
                animeList.mapIndexed { index, anime ->
                    PreviewWithTitleModel(index + 1, 0, "", "",
                        anime.jpg?.imageUrl ?: "", anime.jpg?.largeImageUrl ?: "", type)
                }
            } else emptyList()
        } ?: emptyList()
    }
    
    private fun characterPreviews(data: Any?, type: Int): List<PreviewWithTitleModel> {
        return (data as? CharactersApiResponse)?.data?.let { animeList ->
            if (animeList.isNotEmpty()) {
                // Entries without a character are dropped, but the id still comes from the
                // original zero-based index, so ids can have gaps: keeping entries 0 and 2 gives
                // ids 0 and 2.
                animeList.mapIndexedNotNull {index, anime ->
                    anime.character?.let { char ->
                        PreviewWithTitleModel(index, char.malId ?: 0, char.name ?: "",
                            anime.role, char.images?.jpg?.imageUrl ?: "",
                            char.url ?: "", type)
                    }
                }
            } else emptyList()
        } ?: emptyList()
    }
    
    private fun promoPreviews(data: Any?, type: Int): List<PreviewWithTitleModel> {
        // Promos whose image URL contains "banned" in any letter case are skipped. count numbers
        // only the kept ones, so with the second of three banned the ids are 1 and 2. A null image
        // URL is kept and gets the fixed fallback image.
        return (data as? PVApiResponse)?.data?.promo?.let { animeList ->
            var count = 0
            animeList.mapNotNull { promo ->
                if (promo.trailer.images.imageUrl?.contains("banned", true) != true) {
                    count++
                    PreviewWithTitleModel(count, 0, promo.title, "",
                        promo.trailer.images.imageUrl ?:
                               "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80",
                        promo.trailer.embedUrl, type)
                } else null
            }
        } ?: emptyList()
    }
    
    // Maps each recommendation's MAL id to a local id using the "malId-localId" pairs,
    // searching from the end of the table that is closer to the id.
    private fun recommendationPreviews(data: Any?, type: Int): List<PreviewWithTitleModel> {
        return (data as? RecommendsApiResponse)?.data?.let { animeList ->
            if (animeList.isNotEmpty()) {
                // Entries are read as "malId-localId". The first segments of index 0 and index
                // 3193 are taken as the lower and upper bound of the range checked below.
                val ids = AutoCompletePreferences.getIdPairs()
                val lastId = lastSegment(ids[3193])[0].toInt()
                val firstId = lastSegment(ids[0])[0].toInt()
                animeList.mapNotNull {
                    val malId = it.entry.malId
                    // Ids outside the bounds map to 0 and are dropped. With bounds 1 and 50000,
                    // malId 30000 is above 25000 and is searched from index 3193 downward, while
                    // malId 20 is searched upward from 0.
                    val exist = lastId >= malId && malId >= firstId
                    val calcId = if (!exist) 0
                    else if (malId > lastId /2) findRecommendId(ids, malId, 3193 downTo 0)
                    else findRecommendId(ids, malId, 0 until 3194)
        
                    // Only recommendations with a matching local id above 0 are kept; calcId
                    // becomes the preview id and the MAL id is kept alongside it.
                    if (calcId > 0){
                        PreviewWithTitleModel(calcId, it.entry.malId, it.entry.title, "",
                            it.entry.images.jpg.imageUrl ?: "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80",
                            it.entry.url, type)
                    } else null
                }
            } else emptyList()
        } ?: emptyList()
    }
    
    /**
     * Returns the local id of the first entry, in the given order, whose first segment equals
     * malId. Entries not made of exactly two segments are skipped, and 0 means no match.
     */
    private fun findRecommendId(ids: Array<String>, malId: Int,
                                indices: IntProgression): Int{
        indices.forEach {
            val dash = lastSegment(ids[it])
            if (dash.size == 2 && malId == dash[0].toInt()){
                return dash[1].toInt()
            }
        }
        return 0
    }
    
    /**
     * Splits on dashes and drops trailing empty segments: "123-45-" gives ["123", "45"], and a
     * string made only of dashes gives an empty list.
     */
    private fun lastSegment(text: String): List<String>{
        val dash = text.split("-")
        val last = dash.indexOfLast { it.isNotEmpty() }
        return if (last < 0) emptyList()
        else dash.subList(0, last + 1)
    }

    /**
     * An unknown id yields a placeholder model with id 0 and an empty name rather than an error.
     */
    suspend fun getEpisodesFromLocal(malFound: Boolean, animeId: Int): SynopsisResponse = withContext(Dispatchers.IO) {
        val animeEntity = animeRepository.findAnimeById(animeId)

        val model = if (animeEntity != null) {
            fromRealmToSynopsisModel(
                animeEntity,
                favoritesPreferences.settingsRepository.getMalParts(3, 0),
                malFound
            )
        } else {
            SynopsisModel(selectedAnime = SelectedAnime(0, ""))
        }
        // malFound is true when the stored copy stands in for the server (no network).
        SynopsisResponse.Success(
            model,
            if (malFound) "Favor de conectarse a una red." else "",
            favoritesPreferences.settingsRepository.getImageShow()
        )
    }

    suspend fun getEpisodesFromApi(
        animeId: Int
    ): SynopsisResponse = withContext(Dispatchers.IO) {
        // Any success code other than 1 is treated as failure, and data is then expected to hold
        // the error message string.
        when (val connection = episodesApi.getEpisodesApi(animeId)) {
            is ApiConnection.Failed -> SynopsisResponse.Error(connection.error)
            is ApiConnection.Connected -> {
                if (connection.success != 1) {
                    return@withContext SynopsisResponse.Error(connection.data as String)
                }
                val apiResponse = connection.data as EpisodesApiResponse

                // malFound is passed as true, so seen flags come straight from the server and
                // local seen records are not consulted.
                val localSynopsisModel = fromApiToSynopsisModel(
                    apiResponse.response,
                    favoritesPreferences.settingsRepository.getMalParts(3, 0),
                    true
                )
                // Module values are stored and the model is handed to animeRepository for saving,
                // both only on success and before the result is returned.
                modulesForNotAlloweRegion(
                    apiResponse
                )
                animeRepository.saveSynopsis(localSynopsisModel)

                SynopsisResponse.Success(
                    localSynopsisModel, "", favoritesPreferences.settingsRepository.getImageShow()
                )
            }
        }
    }

    private suspend fun fromApiToSynopsisModel(
        local: Any?,
        malParts: MalParts,
        malFound: Boolean
    ): SynopsisModel {
        val gson = Gson()

        // The raw response is untyped; anything other than a map yields a placeholder model.
        if (local !is Map<*, *>) {
            return SynopsisModel(selectedAnime = SelectedAnime(0, ""))
        }

        // Round-tripping through JSON turns the generic map into the typed AnimeDetailsApiModel.
        val animeDetailsApiModel = gson.fromJson(
            gson.toJson(local),
            AnimeDetailsApiModel::class.java
        )

        var seenEpisodes = 0

        // seenEpisodes is threaded through each toEpisodeModel call, which returns the running
        // total; episodes seen, unseen, seen end with 2.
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

        // realm = false makes every field come from the API model, and anime is null on this path.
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
            moreOptions = additionalData
        )
    }

    private suspend fun fromRealmToSynopsisModel(
        animeEntity: AnimeEntity,
        malParts: MalParts,
        malFound: Boolean
    ): SynopsisModel {
        // Seen flags stored per episode for this anime, keyed by episode id, override the flag
        // saved inside the episode list JSON; episodes with no record keep their saved flag.
        val listEpisode = episodeSeenRepository
            .realm
            .query(EpisodeSeenEntity::class, "animeId = $0", animeEntity.id)
            .find()
            .associate { it.id to it.seen }

        val episodeList = animeEntity.episodeList
        // A null or empty JSON list gives no episodes instead of a parse attempt.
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
            // The override happens first, and toEpisodeModel can still turn a false flag true when
            // malFound is false.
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
            moreOptions = additionalData
        )
    }

    /**
     * Option ids are fixed: 1 for the gallery, 2 for the MyAnimeList link and 3 for files. Nothing
     * is returned when the MAL parts are disabled and hasOped is not 1. fromExtraImg true with
     * hasOped 0 gives options 1 and 2; fromExtraImg false with hasOped 1 gives options 1 and 3.
     */
    suspend fun createGeneralOptions(
        animeId: Int,
        malParts: MalParts,
        malId: Int,
        hasOped: Int
    ): List<GeneralOption> {
        val options = ArrayList<GeneralOption>()
        val malEnabled = malParts.fromExtraImg

        if (!malEnabled && hasOped != 1) {
            return options
        }

        // The gallery label becomes "Fondos" when a stored photo collection exists for the anime,
        // and "Galería" otherwise.
        val wallpapers = episodesPreferences.wallpapers.getLastPhotoCollection(animeId)

        options.add(GeneralOption(1, if (wallpapers.isNotEmpty()) "Fondos" else "Galería", ""))
        if (malEnabled) {
            // The link is the second cdnParts entry with the MAL id appended.
            options.add(GeneralOption(2, "MyAnimeList", malParts.cdnParts[1] + malId))
        }
        if (hasOped == 1) {
            options.add(GeneralOption(3, "Archivos (Wiki, PV u otros)", ""))
        }

        return options
    }

    /**
     * Each field is read from the stored entity when realm is true and from the API model
     * otherwise. Missing values fall back to empty text, 0, 0L or false, while names, synopsis,
     * end date and related ids stay nullable.
     */
    suspend fun transformFromRealmOrApiToSynopsisModel(
        localEpisodesSize: Int,
        seenEpisodes: Int,
        realm: Boolean,
        animeMalParts: MalParts,
        animeApi: AnimeInfoApiModel?,
        anime: AnimeEntity?
    ): SelectedAnime {
        val studios = (if (realm) anime?.studios else animeApi?.studios) ?: ""
        val genres = (if (realm) anime?.genres else animeApi?.genres) ?: ""
        // Matching is by substring on the lowercased genre text, so "Seinen, Drama" makes allowed
        // false.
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
            // Only the API path formats the view count; the stored path reuses the text already
            // saved.
            seensVisible = commonFunctions.formatNumberString((animeApi?.seens ?: 0).toString())

            // Keys are built from anime's ids, or from 0 when anime is null, and resolveImageUrl
            // combines them with the API URL and the MAL parts.
            val largeImage = UTokens.buildKey(anime?.id ?: 0) + animeApi?.imgLargeUrl
            image = UCommonFunctions.resolveImageUrl(
                largeImage,
                animeMalParts,
                animeApi?.imgExtra ?: "",
                animeApi?.posExtra ?: 0
            )

            val malEnabled = animeMalParts.fromExtraImg
            val malId = animeApi?.malId ?: 0
            // The link needs a positive MAL id, at least two cdnParts and enabled MAL parts; if
            // any check fails it stays empty.
            malUrl = if (malId > 0 && animeMalParts.cdnParts.size >= 2 && malEnabled) {
                animeMalParts.cdnParts[1] + malId
            } else {
                ""
            }

            val sequelBase = UTokens.buildKey(anime?.sequelId ?: 0)
            val prequelBase = UTokens.buildKey(anime?.prequelId ?: 0)
            // A CDN image from the API wins; otherwise the path is the built key plus "featureds/"
            // and the external cover name.
            sequelImage = animeApi?.sequelCdnImg ?: (sequelBase + "featureds/" + animeApi?.sequelExtCover)
            prequelImage = animeApi?.prequelCdnImg ?: (prequelBase + "featureds/" + animeApi?.prequelExtCover)
        } else {
            seensVisible = anime?.seens ?: "0"
            image = anime?.image ?: ""
            malUrl = anime?.malUrl ?: ""
            sequelImage = anime?.sequelImgUrl ?: ""
            prequelImage = anime?.prequelImgUrl ?: ""
        }

        // A numeric value is normalized so that "12.0" becomes "12"
        val studiosNumber = studios.toDoubleOrNull()
        val studiosText = if (studiosNumber != null) {
            val wholeNumber = studiosNumber.toInt()
            if (studiosNumber == wholeNumber.toDouble()) wholeNumber.toString() else studiosNumber.toString()
        } else {
            studios
        }

        // After normalization, blank or "0" means no studios; otherwise "3, 7," splits into ["3",
        // "7"] with empty pieces removed.
        val studiosList = if (studiosText.isBlank() || studiosText == "0" || studiosText == "0.0") {
            emptyList()
        } else {
            studiosText.split(",").mapNotNull { studio -> studio.trim().ifEmpty { null } }
        }

        // Resolved studios come from settings, while the raw studios text is still what goes into
        // SelectedAnime.
        val resolvedStudios = episodesPreferences.settings.filterStudiosByIds(studiosList)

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
        // nextEpisodeDate is in seconds, is scaled to milliseconds and is formatted in the default
        // time zone; 0 gives the epoch date.
        val nextEpisodeDay = SimpleDateFormat("dd-MM-yyyy").format(Date(nextEpisodeDate * 1000L))
        val kindContent = (if (realm) anime?.kindContent else animeApi?.kindContent) ?: 0
        val prequel = (if (realm) anime?.prequel else animeApi?.prequel) ?: ""
        val sequel = (if (realm) anime?.sequel else animeApi?.sequel) ?: ""
        // Stored genres are split without trimming and API genres are trimmed, so "A, B" keeps "
        // B" with its space only on the stored path.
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

        // Arguments are positional and must follow the SelectedAnime constructor order; swapping
        // two of the same type would still compile.
        return SelectedAnime(
            id, name, alternativeName, japaneseName, synopsis, season, duration, prequelId, sequelId,
            seensVisible, rating, startDate, endDate, nextEpisodeDay, kindContent, prequel, sequel, genres,
            status, type, malId, studios, hasOped, lastEpisodeDate, favorite, finished, follow, watchAfter,
            image, nextEpisodeDate, localEpisodesSize, allowed, resolvedStudios, genresList, malUrl,
            sequelImage, prequelImage, seenEpisodes
        )
    }

    suspend fun updateFavoriteAndMoreApi(
        animeId: Int,
        type: Int,
        favoriteMALState: Boolean
    ): Any {
        // The desired state is encoded as 1 or 0 and the button type as kind; the call and its
        // result handling run in updateFavoriteAndMoreApiResult on the IO dispatcher.
        val request = FavoriteRequest(
            animeId = animeId,
            status = if (favoriteMALState) 1 else 0,
            kind = type
        )

        return withContext(Dispatchers.IO) {
            updateFavoriteAndMoreApiResult(this@EpisodesRepository, request, animeId, type, favoriteMALState)
        }
    }

    suspend fun updateFavoriteAndMoreRealm(
        animeId: Int,
        type: Int,
        favoriteMALState: Boolean
    ): GeneralResponse {
        // The write result decides the outcome; false returns the error message without touching
        // storage.
        val saveAction = animeRepository.realm.write(
            FavoriteSaveAction(animeRepository, animeId, type, favoriteMALState, false)
        )

        if (!saveAction) {
            return GeneralResponse.Error("No fue posible guardar el cambio.")
        }

        // Favorites section 1 is reset only after a successful write.
        episodesPreferences.storage.resetFavoritesSection(1)

        return GeneralResponse.Success("Guardado Exitoso.")
    }

    suspend fun setEpisodeSeenApiOrRealm(
        episodeSeen: EpisodeModel,
        pseudoLoaderIndex: Int
    ): Any {
        // The request asks for the opposite of the current flag: a seen episode (1) sends 0 with
        // "Desmarcado", and an unseen one sends 1 with "Marcado".
        val seen = if (episodeSeen.seen) 1 else 0
        val nOpposite = seen xor 1
        val message = if (seen == 0) "Marcado" else "Desmarcado"
        val data = EpisodeSeenRequest(episodeSeen.id, nOpposite)

        return withContext(Dispatchers.IO) {
            // Only success code 1 counts; other codes pass the server's message through, and a
            // failed connection gives a fixed error.
            when (val response = episodesApi.setEpisodeSeenApi(data)) {
                is ApiConnectionString.Connected ->
                    if (response.success == 1) GeneralResponse.Success(message)
                    else GeneralResponse.Error(response.message)
                is ApiConnectionString.Failed -> GeneralResponse.Error("No fue posible guardar el cambio.")
            }
        }
    }

    /**
     * Result handling lives in setRatingResult, run on the IO dispatcher.
     */
    suspend fun setRating(data: RatingRequest): Any = withContext(Dispatchers.IO) {
        setRatingResult(this@EpisodesRepository, data)
    }





    /**
     * With a session this always returns false. Otherwise the stored advice key decides.
     */
    suspend fun loginIsRequired(): Boolean {
        if (episodesPreferences.settings.hasSession()) {
            return false
        }

        return autoCompletePreferences.getReadAdvice()
    }

    // Episodes are locked where the region isn't allowed.
    suspend fun isEpisodeLocked(): Boolean = !favoritesPreferences.settingsRepository.isValidRegion()

    suspend fun whereMarkAs(): String {
        // Marking goes to the API exactly when there is a session, and to the local store in every
        // other case.
        return if (episodesPreferences.settings.hasSession()) {
            "api"
        } else {
            "local"
        }
    }

    suspend fun updateAllAsFromApi(
        data: SynopsisModel,
        state: Boolean
    ): Any {
        // State true is sent as 1 and false as 0 for the whole anime, identified by the selected
        // anime's id.
        val request = MarkAsSeenRequest(data.selectedAnime.id, if (state) 1 else 0)

        return withContext(Dispatchers.IO) {
            updateAllAsFromApiResult(this@EpisodesRepository, request, data, state)
        }
    }

    suspend fun updateAllAsFromRealm(
        data: SynopsisModel,
        state: Boolean
    ): GeneralResponse {
        val selectedAnimeId = data.selectedAnime.id
        val episodes = data.episodes

        // EpisodesSeenUpdate receives every episode of the model together with the same target
        // state.
        val saveAction = episodeSeenRepository.realm.write(
            EpisodesSeenUpdate(selectedAnimeId, episodes, state)
        )

        if (!saveAction) {
            return GeneralResponse.Error("No fue posible guardar el cambio.")
        }

        // As with favorites, section 1 is reset only when the write succeeded.
        episodesPreferences.storage.resetFavoritesSection(1)

        return GeneralResponse.Success("Proceso finalizado.")
    }

    /**
     * Each module value is written only when present in the response, so absent fields cause no
     * write.
     */
    private suspend fun modulesForNotAlloweRegion(apiResponse: EpisodesApiResponse) {
        apiResponse.mal?.let {
            // mal goes through toInt before being stored as text.
            episodesPreferences.setModules(21, it.toInt().toString())
        }
        apiResponse.shv?.let {
            episodesPreferences.setModules(30, it)
        }
        apiResponse.cha?.let {
            episodesPreferences.setModules(24, it)
        }
        apiResponse.him?.let {
            episodesPreferences.setModules(25, it)
        }
    }

    suspend fun whereSaveFavoriteAndMore(
        favoriteButton: Int
    ): String {
        // Local storage is used only without a session and when the button is not 1. Every other
        // case needs the network and yields "error" when offline.
        if (!episodesPreferences.settings.hasSession() && favoriteButton != 1) {
            return "local"
        }

        return if (uWeb.isConnected()) {
            "api"
        } else {
            "error"
        }
    }

    /**
     * Parses the mark-as-seen reply, rebuilds its episodes with the server's seen flags and writes
     * them into the stored episode list. It returns the server message, an error text when the
     * write fails, or empty text when the reply is not a map.
     */
    suspend fun getMessageFromMarkAsSeenApi(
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

        // The write runs after all episodes are converted, and its Boolean result decides which
        // text is returned.
        val realmActionResult = animeRepository.realm.write(
            EpisodeListUpdate(animeRepository, 0, synopsisModel, episodes)
        )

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
            // seen comes from the stored or the API model depending on fromRealm, and a missing
            // value means false.
            var seen = (if (fromRealm) localEpisode?.seen else apiEpisode?.seen) ?: false
            val id = (if (fromRealm) localEpisode?.id else apiEpisode?.id) ?: 0

            // When flags are not from the server, a local seen record can turn false into true but
            // never clears a true flag.
            if (!seenFromServer) {
                if (episodeSeenRepository.findEpisodeSeenById(id)?.seen == true) {
                    seen = true
                }
            }

            // Each seen episode adds one to the count passed in, giving the caller its running
            // total.
            val seenCount = if (seen) seenEpisodes + 1 else seenEpisodes
            val seens = (if (fromRealm) localEpisode?.seens else apiEpisode?.seens) ?: 0
            val name = (if (fromRealm) localEpisode?.name else apiEpisode?.name) ?: ""
            val releaseDate = (if (fromRealm) localEpisode?.releaseDate else apiEpisode?.releaseDate) ?: ""
            // seens stays numeric, and only seensAbrev holds the formatted text.
            val seensVisible = commonFunctions.formatNumberString(seens.toString())

            return Pair(
                EpisodeModel(
                    id = id,
                    name = name,
                    releaseDate = releaseDate,
                    seens = seens,
                    seensAbrev = seensVisible,
                    seen = seen
                ),
                seenCount
            )
        }
    }
}
