/*
 * Loads, caches and edits a user's anime lists (favorites, follows, watch-later, finished,
 * dropped) and recently seen episodes. Remote results from FavoritesApiService are unpacked
 * through Gson into FavoritesApiModel and mapped to UI models by toFavoriteOrMoreModels. They are
 * then stored as JSON in FavoritesPreferences under section numbers, and a timestamp is set with
 * setTimeFavorites. whereGetDataFavorites picks a source from session, connectivity and that
 * timestamp. The other paths read the stored JSON or build the same sections from Realm through
 * AnimeRepository and EpisodeSeenRepository. Removals go to the API when a session exists, or edit
 * Realm and call resetFavoritesSection.
 */
package aplicaciones.paleta.legionanimexs.favorites.data

import aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity
import aplicaciones.paleta.legionanimexs.core.data.model.EpisodeSeenEntity
import aplicaciones.paleta.legionanimexs.core.data.preferences.FavoritesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.NotificationPreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.domain.repository.AnimeRepository
import aplicaciones.paleta.legionanimexs.core.domain.repository.EpisodeSeenRepository
import aplicaciones.paleta.legionanimexs.core.ui.models.MalParts
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UTokens
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.FavoriteImportRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.FavoriteRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.SeenRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.response.FavoriteOrMoreApiModel
import aplicaciones.paleta.legionanimexs.favorites.data.network.response.FavoritesApiModel
import aplicaciones.paleta.legionanimexs.favorites.data.network.response.FavoritesApiResponse
import aplicaciones.paleta.legionanimexs.favorites.data.network.response.FavoritesApiService
import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteAndMoreModel
import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteOrMoreModel
import aplicaciones.paleta.legionanimexs.favorites.ui.model.LastSeenModel
import aplicaciones.paleta.legionanimexs.notifications.MyFirebaseMessagingService
import com.google.gson.Gson
import io.realm.kotlin.ext.query
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.query.Sort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Preference and Realm reads are mostly wrapped in withContext(Dispatchers.IO), so callers can
 * invoke these suspend functions from the main dispatcher.
 */
class FavoritesRepository(
    val apiService: FavoritesApiService,
    val favoritesPreferences: FavoritesPreferences,
    notification: NotificationPreferences,
    val time: UTime,
    val web: UWeb,
    private val functions: UCommonFunctions,
    val animeRepository: AnimeRepository,
    val episodeSeenRepository: EpisodeSeenRepository,
    private val tokens: UTokens,
){

    suspend fun getBlur() = withContext(Dispatchers.IO) {
        favoritesPreferences.settingsRepository.getBlur()
    }

    /**
     * Fetches only the dropped list, using the fixed page value 5, and does not write anything to
     * the preferences cache.
     */
    suspend fun getDroppedsFromApi(
        request: DirectorySearchRequest,
    ): FavoritesResponse = withContext(Dispatchers.IO) {
        when (
            val apiResponse = apiService.getFavoritesApi(
                5,
                request
            )
        ) {
            is ApiConnection.Connected -> {
                var message = ""
                val response = apiResponse.data
                // A success of -1 or 0 means data holds an error message string. A success of 1
                // means it holds a FavoritesApiResponse. Any other value gives a generic error.
                when (apiResponse.success) {
                    -1 -> FavoritesResponse.Error(response as String)
                    0 -> FavoritesResponse.Error(response as String)
                    1 -> {
                        val favoritesApiResponse = response as FavoritesApiResponse
                        // getMalParts(3, 0) is read once per call and passed to every item, so
                        // each image URL is built from the same MalParts.
                        val imgExtra =
                            favoritesPreferences.settingsRepository.getMalParts(
                                3,
                                0
                            )
                        var favoriteModel = FavoriteAndMoreModel()

                        // response arrives as an untyped value, so it is serialized back to JSON
                        // and parsed as FavoritesApiModel. When it is not a Map, the empty default
                        // model is returned.
                        if (favoritesApiResponse.response is Map<*, *>) {
                            val gson = Gson()
                            val jsonString = gson.toJson(favoritesApiResponse.response)
                            val responseData = gson.fromJson(jsonString, FavoritesApiModel::class.java)
                            favoriteModel = FavoriteAndMoreModel(
                                droppeds = toFavoriteOrMoreModels(responseData.droppeds, imgExtra),
                            )
                        }
                        FavoritesResponse.Success(
                            favoriteModel,
                            message,
                            favoritesPreferences.settingsRepository.getImageShow()
                        )
                    }

                    else -> FavoritesResponse.Error(".-.")
                }
            }

            is ApiConnection.Failed -> FavoritesResponse.Error(apiResponse.error)
        }
    }

    /**
     * Fetches one page of the favorites screen and caches it according to the page number. On a
     * connection failure for page 1 it can fall back to the cached copy.
     */
    suspend fun getFavoritesFromApi(
        page: Int,
        request: DirectorySearchRequest,
    ): FavoritesResponse = withContext(Dispatchers.IO) {
        when (val apiResponse = apiService.getFavoritesApi(page, request)) {
            is ApiConnection.Connected -> {
                val message = ""
                val response = apiResponse.data
                when (apiResponse.success) {
                    -1 -> FavoritesResponse.Error(response as String)
                    0 -> FavoritesResponse.Error(response as String)
                    1 -> {
                        val favoritesApiResponse = response as FavoritesApiResponse
                        // Only pages 1 and 2 carry the full set of lists
                        val clear =
                            (page != 1 && page != 2)
                        val imgExtra = favoritesPreferences.settingsRepository.getMalParts(
                            3,
                            0
                        )
                        var favoriteModel = FavoriteAndMoreModel()

                        if (favoritesApiResponse.response is Map<*, *>) {
                            val gson = Gson()
                            val jsonString = gson.toJson(favoritesApiResponse.response)
                            val responseData = gson.fromJson(jsonString, FavoritesApiModel::class.java)
                            val defaultImg =
                                "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80"
                            // Every seen entry gets an "Ep. " prefix on its episode name. Its
                            // image comes from resolveImageUrl with the fallback defaultImg and
                            // the shared MalParts.
                            val seens = responseData.seens.map { seen ->
                                LastSeenModel(
                                    animeId = seen.animeId,
                                    episodeId = seen.episodeId,
                                    animeName = seen.animeName,
                                    episodeName = "Ep. ${seen.episodeName}",
                                    imgUrlCdn = UCommonFunctions.resolveImageUrl(
                                        defaultImg,
                                        imgExtra,
                                        seen.imgExtra,
                                        seen.posExtra
                                    ),
                                )
                            }

                            val time = "Aprox. has visto ${responseData.time} de anime"
                            favoriteModel = when (clear) {
                                false -> FavoriteAndMoreModel(
                                    time = time,
                                    favorites = toFavoriteOrMoreModels(responseData.favorites, imgExtra),
                                    follows = toFavoriteOrMoreModels(responseData.follows, imgExtra),
                                    watchAfters = toFavoriteOrMoreModels(responseData.watchAfters, imgExtra),
                                    finisheds = toFavoriteOrMoreModels(responseData.finisheds, imgExtra),
                                    droppeds = toFavoriteOrMoreModels(responseData.droppeds, imgExtra),
                                    lastSeens = seens
                                )

                                else -> FavoriteAndMoreModel(
                                    time = time,
                                    lastSeens = seens
                                )
                            }
                        }

                        // The model is serialized after mapping, so the cache holds UI models
                        // rather than the raw API payload.
                        val strResponse = Gson().toJson(favoriteModel)
                        // Cache the response in the sections that belong to the requested page
                        when (page) {
                            // Page 1 writes the same JSON into sections 1, -1, 5 and -5 with the
                            // flag false, then refreshes the timestamp read by
                            // whereGetDataFavorites.
                            1 -> {
                                favoritesPreferences.setSearchAtFav(false)
                                favoritesPreferences.setLastFavoriteSection(strResponse, 1, false, 0)
                                favoritesPreferences.setLastFavoriteSection(strResponse, -1, false, 0)
                                favoritesPreferences.setLastFavoriteSection(strResponse, 5, false, 0)
                                favoritesPreferences.setLastFavoriteSection(strResponse, -5, false, 0)
                                favoritesPreferences.setTimeFavorites()
                            }

                            // Page 2 sets searchAtFav to true and writes only section 1 with the
                            // flag true. It leaves the timestamp unchanged.
                            2 -> {
                                favoritesPreferences.setSearchAtFav(true)
                                favoritesPreferences.setLastFavoriteSection(strResponse, 1, true, 0)
                            }

                            else -> {
                                // Any other page writes sections 5 and -5, which hold the time and
                                // lastSeens fields kept when clear is true.
                                favoritesPreferences.setSearchAtFav(false)
                                favoritesPreferences.setLastFavoriteSection(strResponse, 5, false, 0)
                                favoritesPreferences.setLastFavoriteSection(strResponse, -5, false, 0)
                                favoritesPreferences.setTimeFavorites()
                            }
                        }

                        FavoritesResponse.Success(
                            favoriteModel,
                            message,
                            favoritesPreferences.settingsRepository.getImageShow()
                        )
                    }

                    else -> FavoritesResponse.Error(".-.")
                }
            }

            is ApiConnection.Failed -> {
                // All four conditions must hold: page 1, failure code 1, an active session and
                // existing cached favorites. Otherwise the API error is returned as it is.
                if (page == 1
                    && apiResponse.code == 1
                    && favoritesPreferences.settingsRepository.hasSession()
                    && favoritesPreferences.hasFavoritesPref()
                ) {
                    getFavoritesFromLocal()
                } else {
                    FavoritesResponse.Error(apiResponse.error)
                }
            }
        }
    }



    val notificationPreferences: NotificationPreferences = notification

    /**
     * The refresh flag is passed straight to readFavoritesFromLocal. The read runs on the IO
     * dispatcher.
     */
    suspend fun getFavoritesFromLocal(refresh: Boolean = false) = withContext(Dispatchers.IO) {
        readFavoritesFromLocal(refresh)
    }

    /**
     * Maps Realm anime rows to list items, replacing a null name or type with "" and a null malId
     * with 0. lat is true when the name contains "latino" or "castellano" as a whole word,
     * ignoring case. "Naruto Latino" matches, but "Latinoamerica" does not, because no word
     * boundary follows "latino".
     */
    fun toFavoriteModels(results: RealmResults<AnimeEntity>): List<FavoriteOrMoreModel> = results.map { anime ->
        val regex = Regex("\\b(latino|castellano)\\b", RegexOption.IGNORE_CASE)
        FavoriteOrMoreModel(
            id = anime.id,
            name = anime.name ?: "",
            kindAnime = anime.type ?: "",
            imgUrlCdn = anime.imgUrlCdn ?: "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80",
            lat = regex.containsMatchIn(anime.name ?: ""),
            malId = anime.malId ?: 0
        )
    }





    /**
     * The offline counterpart of getDroppedsFromApi. It matches the dropped field against the
     * integer 1 rather than true.
     */
    suspend fun getDroppedsFromRealm(): FavoritesResponse {
        val droppeds = toFavoriteModels(animeRepository.queryByField(1, "dropped"))
        return FavoritesResponse.Success(
            animeSections = FavoriteAndMoreModel(droppeds = droppeds),
            warning = "",
            showImage = favoritesPreferences.settingsRepository.getImageShow()
        )
    }



    /**
     * Builds every section from Realm. isRealm only controls whether the response carries the
     * "connect to a network" warning text.
     */
    suspend fun getFavoritesFromRealm(isRealm: Boolean): FavoritesResponse {
        val favorites = toFavoriteModels(animeRepository.queryByField(true, "favorite"))
        val follows = toFavoriteModels(animeRepository.queryByField(true, "follow"))
        val watchAfters = toFavoriteModels(animeRepository.queryByField(true, "watchAfter"))
        val droppeds = toFavoriteModels(animeRepository.queryByField(1, "dropped"))
        val finisheds = toFavoriteModels(animeRepository.queryByField(true, "finished"))
        // Takes episodes marked seen, newest lastSeen first, capped at 30 by the LIMIT(30)
        // predicate. Each one looks up its anime by id.
        val seens = episodeSeenRepository.realm.query(
            EpisodeSeenEntity::class, "seen = true"
        ).sort("lastSeen", Sort.DESCENDING).query(
            "TRUEPREDICATE LIMIT(30)"
        ).find().map { episodeEntity ->
            val anime = animeRepository.findAnimeById(episodeEntity.animeId)
            // If the anime row is missing, the name becomes "" and the image falls back to the
            // fixed default URL.
            LastSeenModel(
                animeId = episodeEntity.animeId,
                episodeId = episodeEntity.id,
                animeName = anime?.name ?: "",
                episodeName = "Ep. " + episodeEntity.name,
                imgUrlCdn = anime?.imgUrlCdn ?: "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80"
            )
        }
        val domainFavorites = FavoriteAndMoreModel(favorites = favorites, follows = follows, watchAfters = watchAfters, finisheds = finisheds, lastSeens = seens, droppeds = droppeds)

        return FavoritesResponse.Success(
            animeSections = domainFavorites,
            warning = if (isRealm) "Favor de conectarse a una red." else "",
            showImage = favoritesPreferences.settingsRepository.getImageShow()
        )
    }

    suspend fun getFormatView() = withContext(Dispatchers.IO) {
        favoritesPreferences.getFormatView()
    }

    suspend fun getRemoveFavoriteOption() = withContext(Dispatchers.IO) {
        favoritesPreferences.getLongClickFavoriteAndMore()
    }

    suspend fun hasSession() = withContext(Dispatchers.IO) {
        favoritesPreferences.settingsRepository.hasSession()
    }

    /**
     * When the notify-all-new-emissions preference is on, the caller's request object is changed
     * to set notifyAllNewAnimes to 1 before the import runs on IO.
     */
    suspend fun importDataApi(favoriteImportRequest: FavoriteImportRequest): GeneralResponse {
        if (notificationPreferences.getNotificationAllNewEmission()) {
            favoriteImportRequest.notifyAllNewAnimes = 1
        }
        return withContext(Dispatchers.IO) {
            importDataApiResult(favoriteImportRequest)
        }
    }

    suspend fun isNecessaryUpdateTabFavoriteSection() = withContext(Dispatchers.IO) {
        favoritesPreferences.isNecessaryUpdateTabFavoriteSection(1)
    }

    suspend fun removeFavoriteAndMoreApi(favoriteId: Int, typeSection: Int, isSeen: Boolean): GeneralResponse {
        // The request is sent with 0 in its second position, and the call is delegated to
        // removeFavoriteFromApi on IO.
        val request = FavoriteRequest(favoriteId, 0, typeSection, isSeen)
        return withContext(Dispatchers.IO) {
            removeFavoriteFromApi(request, favoriteId, typeSection, isSeen)
        }
    }

    /**
     * Clears one list flag on the first anime whose id or malId equals favoriteId. typeSection 1
     * is favorite, 2 is follow, 4 is dropped (set to 0), 8 is finished, and any other value clears
     * watchAfter.
     */
    suspend fun removeFavoriteAndMoreRealm(favoriteId: Int, typeSection: Int, isSeen: Boolean): GeneralResponse {
        val removed = animeRepository.realm.write {
            query<AnimeEntity>("id = $0 OR malId = $0", favoriteId).first().find()?.let { anime ->
                when (typeSection) {
                    1 -> anime.favorite = false
                    2 -> anime.follow = false
                    4 -> anime.dropped = 0
                    8 -> anime.finished = false
                    else -> anime.watchAfter = false
                }
                // The block returns true when a row was edited and false when no anime matched, so
                // removed reports whether the write changed anything.
                true
            } ?: false
        }
        if (!removed) {
            return GeneralResponse.Error("No fue posible remover el anime.")
        }
        // Section 1 is reset only after a successful edit. A failed lookup leaves the cached
        // sections untouched.
        favoritesPreferences.resetFavoritesSection(1)
        return GeneralResponse.Success("Removido Exitoso.")
    }

    suspend fun removeSeenApi(favoriteId: Int) : GeneralResponse {
        // The request is sent with 0 in its second position, and the call is delegated to
        // removeSeenFromApi on IO.
        val request = SeenRequest(favoriteId, 0)
        return withContext(Dispatchers.IO) {
            removeSeenFromApi(request, favoriteId)
        }
    }

    suspend fun removeSeenLocal(episodeId: Int) {
        // Section 5 is reset before the delete. Every EpisodeSeenEntity with this id is removed,
        // so zero matches is not an error.
        favoritesPreferences.resetFavoritesSection(5)
        episodeSeenRepository.realm.write {
            query<EpisodeSeenEntity>("id = $0", episodeId).find().forEach { delete(it) }
        }
    }

    suspend fun setRemoveFavorite(option: Int) {
        withContext(Dispatchers.IO) {
            favoritesPreferences.setLongClickFavoriteAndMore(option)
        }
    }

    suspend fun subscribeEpisodesNotification(isSubscribe: Boolean) {
        // Creates a new MyFirebaseMessagingService for each favorite id. Each id is converted to
        // Int for updateFavoriteTopic.
        animeRepository.getFavoriteIds().forEach { favoriteId ->
            MyFirebaseMessagingService().updateFavoriteTopic(isSubscribe, favoriteId.toInt())
        }
    }

    /**
     * Converts API list items to UI models. The image base alternates by position: index 0, 2, 4
     * use the host from buildKey(0), and index 1, 3, 5 use the host from buildKey(1).
     */
    fun toFavoriteOrMoreModels(list: List<FavoriteOrMoreApiModel>, malParts: MalParts): List<FavoriteOrMoreModel> {
        val firstServer = UTokens.buildKey(0)
        val secondServer = UTokens.buildKey(1)
        return list.mapIndexed { index, model ->
            // Alterna el servidor de imágenes entre elementos pares e impares
            val img = UCommonFunctions.resolveImageUrl(
                (if (index % 2 == 0) firstServer else secondServer) + model.imgUrl,
                malParts, model.imgExtra, model.posExtra
            )
            // Applies the same whole-word latino/castellano check as toFavoriteModels.
            val analizar = Regex("\\b(latino|castellano)\\b", RegexOption.IGNORE_CASE).containsMatchIn(model.name)
            // The mal field can hold a plain number or a value separated by "|". For example,
            // "123|456" gives 123, "789" gives 789, and "abc", "|5", blank or null give 0 through
            // the elvis operator below.
            var malId: Int? = 0
            val mal = model.mal
            if (mal != null) {
                if (!mal.isBlank() && mal.contains("|")) {
                    malId = mal.split("|")[0].toIntOrNull()
                } else if (!mal.isBlank()) {
                    malId = mal.toIntOrNull()
                }
            }
            FavoriteOrMoreModel(
                id = model.id,
                name = model.name,
                kindAnime = model.kindAnime,
                imgUrlCdn = img,
                lat = analizar,
                malId = malId ?: 0
            )
        }
    }

    suspend fun updateFormat(format: Int) {
        withContext(Dispatchers.IO) {
            favoritesPreferences.setFormatView(format)
        }
    }

    // Decide de dónde obtener los favoritos: "api", "local", "db" o sus variantes con aviso sin conexión
    suspend fun whereGetDataFavorites(forceApi: Boolean): String {
        // Both values are read before the session check, even though the no-session branch ignores
        // them.
        val isConnected = web.isConnected()
        val lastUpdate = favoritesPreferences.getTimeFavorites()
        // Without a session the answer is always "db", whatever the connectivity.
        if (!favoritesPreferences.settingsRepository.hasSession()) {
            return "db"
        }
        if (isConnected) {
            // forceApi, or a stored time equal to 1L, skips every cache check.
            if (forceApi || lastUpdate == 1L) {
                return "api"
            }
            // A cache older than one "dias" period, as judged by UTime.isWithinPeriod, forces a
            // fresh API load.
            if (!UTime.isWithinPeriod(1, lastUpdate, "dias")) {
                return "api"
            }
            if (favoritesPreferences.isNecessaryUpdateTabFavoriteSection(1)) {
                return "api"
            }
            // Online with a fresh timestamp and no pending section update, the cached JSON is used
            // if present. Otherwise the API is used.
            return if (favoritesPreferences.hasFavoritesPref()) "local" else "api"
        }
        // Offline with a session, the answer is a warning variant: the cache if present, or the
        // database.
        return if (favoritesPreferences.hasFavoritesPref()) "localWithWarning" else "dbWithWarning"
    }

    suspend fun whereReloadDroppeds(): String {
        // Dropped entries are reloaded from the API with a session, or from Realm through
        // getDroppedsFromRealm without one.
        return if (favoritesPreferences.settingsRepository.hasSession()) "api" else "db"
    }

    suspend fun whereRemove(): String {
        // Removal follows the same session rule. "local" corresponds to the Realm removal methods
        // above.
        return if (favoritesPreferences.settingsRepository.hasSession()) "api" else "local"
    }

}
