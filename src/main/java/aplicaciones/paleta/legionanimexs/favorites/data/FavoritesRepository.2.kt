package aplicaciones.paleta.legionanimexs.favorites.data

import aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity
import aplicaciones.paleta.legionanimexs.core.data.model.EpisodeSeenEntity
import aplicaciones.paleta.legionanimexs.core.data.preferences.FavoritesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.NotificationPreferences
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
import aplicaciones.paleta.legionanimexs.favorites.data.network.response.FavoritesApiService
import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteAndMoreModel
import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteOrMoreModel
import aplicaciones.paleta.legionanimexs.favorites.ui.model.LastSeenModel
import aplicaciones.paleta.legionanimexs.notifications.MyFirebaseMessagingService
import io.realm.kotlin.ext.query
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.query.Sort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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

    val notificationPreferences: NotificationPreferences = notification

    suspend fun getFavoritesFromLocal(isAuthenticacted: Boolean = false) = withContext(Dispatchers.IO) {
        getFavoritesFromRealm(isAuthenticacted)
    }

    /**
     * Null name and kind become empty strings, and a null image gets the fallback poster. The
     * model therefore never holds nulls.
     */
    fun toFavoriteModels(results: RealmResults<AnimeEntity>): List<FavoriteOrMoreModel> = results.map { anime ->
        val regex = Regex("\\b(latino|castellano)\\b", RegexOption.IGNORE_CASE)
        FavoriteOrMoreModel(
            animeId = anime.animeId,
            name = anime.name ?: "",
            kindAnime = anime.kindAnime ?: "",
            img2 = anime.img2 ?: "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80",
            analizar = regex.containsMatchIn(anime.name ?: ""),
            mal = anime.mal
        )
    }

    suspend fun getBlur() = withContext(Dispatchers.IO) {
        // Blur is on exactly when there is no logged-in session.
        !favoritesPreferences.settings.isLoggedIn()
    }

    suspend fun getDroppedsFromApi(form: DirectorySearchRequest) = withContext(Dispatchers.IO) {
        apiService.getDroppeds(form)
    }

    suspend fun getDropppedsFromRealm(): FavoritesResponse {
        val droppeds = toFavoriteModels(animeRepository.getAnimesBy(1, "dropped"))
        return FavoritesResponse.Success(
            dataDomain = FavoriteAndMoreModel(droppeds = droppeds),
            message = "",
            formatView = favoritesPreferences.settings.getFormatView()
        )
    }

    suspend fun getFavoritesFromApi(startRegister: Int, domainForm: DirectorySearchRequest) = withContext(Dispatchers.IO) {
        apiService.getFavorites(startRegister, domainForm)
    }

    suspend fun getFavoritesFromRealm(isRealm: Boolean): FavoritesResponse {
        val favorites = toFavoriteModels(animeRepository.getAnimesBy(true, "favorite"))
        val follows = toFavoriteModels(animeRepository.getAnimesBy(true, "follow"))
        val watchAfters = toFavoriteModels(animeRepository.getAnimesBy(true, "watchAfter"))
        val droppeds = toFavoriteModels(animeRepository.getAnimesBy(1, "dropped"))
        val finisheds = toFavoriteModels(animeRepository.getAnimesBy(true, "finished"))
        // This keeps the 30 most recent seen episodes, newest lastSeen first. An episode whose
        // anime is missing gets an empty name and the fallback poster.
        val seens = episodeSeenRepository.realm.query(
            EpisodeSeenEntity::class, "seen = true"
        ).sort("lastSeen", Sort.DESCENDING).query(
            "TRUEPREDICATE LIMIT(30)"
        ).find().map { episodeEntity ->
            val anime = animeRepository.findAnimeById(episodeEntity.animeId)
            LastSeenModel(
                animeId = episodeEntity.animeId,
                episodeId = episodeEntity.id,
                nameAnime = anime?.name ?: "",
                nameEpisode = "Ep. " + episodeEntity.name,
                poster = anime?.img2 ?: "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80"
            )
        }
        val domainFavorites = FavoriteAndMoreModel(favorites = favorites, follows = follows, watchAfters = watchAfters, finisheds = finisheds, seens = seens, droppeds = droppeds)

        // The offline notice is set only when the caller passes true. The default from
        // getFavoritesFromLocal is false.
        return FavoritesResponse.Success(
            dataDomain = domainFavorites,
            message = if (isRealm) "Favor de conectarse a una red." else "",
            formatView = favoritesPreferences.settings.getFormatView()
        )
    }

    suspend fun getFormatView() = withContext(Dispatchers.IO) {
        favoritesPreferences.settings.getFormatView()
    }

    suspend fun getRemoveFavoriteOption() = withContext(Dispatchers.IO) {
        favoritesPreferences.getRemoveFavoriteOption()
    }

    suspend fun hasSession() = withContext(Dispatchers.IO) {
        favoritesPreferences.settings.isLoggedIn()
    }

    suspend fun importDataApi(favoriteImportRequest: FavoriteImportRequest): GeneralResponse {
        // This mutates the caller's request object. It only ever raises the flag to 1 and never
        // clears it.
        if (notificationPreferences.getNotificationAllNewEmission()) {
            favoriteImportRequest.notifyAllNewAnimes = 1
        }
        return withContext(Dispatchers.IO) {
            apiService.importFavorites(favoriteImportRequest)
        }
    }

    suspend fun isNecessaryUpdateTabFavoriteSection() = withContext(Dispatchers.IO) {
        favoritesPreferences.isNecessaryUpdate(1)
    }

    suspend fun removeFavoriteAndMoreApi(favoriteId: Int, typeSection: Int, isSeen: Boolean): GeneralResponse {
        val request = FavoriteRequest(favoriteId, 0, typeSection, isSeen)
        return withContext(Dispatchers.IO) {
            // The API result is discarded. The caller gets the local removal's response. If the
            // API call throws, the local row stays untouched.
            apiService.removeFavoriteAndMore(request)
            removeFavoriteAndMoreRealm(favoriteId, typeSection, isSeen)
        }
    }

    suspend fun removeFavoriteAndMoreRealm(favoriteId: Int, typeSection: Int, isSeen: Boolean): GeneralResponse {
        val removed = animeRepository.realm.write {
            // The id is matched against both animeId and mal, so callers may pass either. Only the
            // first match is changed.
            query<AnimeEntity>("animeId = $0 OR mal = $0", favoriteId).first().find()?.let { anime ->
                when (typeSection) {
                    1 -> anime.favorite = false
                    2 -> anime.follow = false
                    4 -> anime.dropped = false
                    8 -> anime.finished = false
                    else -> anime.watchAfter = false
                }
                true
            } ?: false
        }
        // No matching anime means nothing was written, and the section is left without a reset.
        if (!removed) {
            return GeneralResponse.Error("No fue posible remover el anime.")
        }
        favoritesPreferences.resetFavoritesSection(1)
        return GeneralResponse.Success("Removido Exitoso.")
    }

    suspend fun removeSeenApi(favoriteId: Int) : Unit {
        val request = SeenRequest(favoriteId, 0)
        return withContext(Dispatchers.IO) {
            // If the API call throws, the local seen entry is not deleted.
            apiService.removeSeen(request)
            removeSeenLocal(favoriteId)
        }
    }

    suspend fun removeSeenLocal(episodeId: Int) {
        // The section is reset before the delete and even when no entry matches the id.
        favoritesPreferences.resetFavoritesSection(5)
        episodeSeenRepository.realm.write {
            query<EpisodeSeenEntity>("id = $0", episodeId).find().forEach { delete(it) }
        }
    }

    suspend fun setRemoveFavorite(option: Int) {
        withContext(Dispatchers.IO) {
            favoritesPreferences.setRemoveFavoriteOption(option)
        }
    }

    suspend fun subscribeEpisodesNotification(isSubscribe: Boolean) {
        // Each stored favorite id gets its own topic update, converted with toInt.
        animeRepository.getFavoriteIds().forEach { favoriteId ->
            MyFirebaseMessagingService().updateFavoriteTopic(isSubscribe, favoriteId.toInt())
        }
    }

    fun toFavoriteOrMoreModels(list: List<FavoriteOrMoreApiModel>, malParts: MalParts): List<FavoriteOrMoreModel> {
        val firstServer = tokens.getImageServer(0)
        val secondServer = tokens.getImageServer(1)
        // Even indices use server 0 and odd ones server 1. Items 0 and 2 load from the first
        // server, items 1 and 3 from the second.
        return list.mapIndexed { index, model ->
            // Alterna el servidor de imágenes entre elementos pares e impares
            val img = functions.buildImageUrl(
                (if (index % 2 == 0) firstServer else secondServer) + model.imgUrl,
                malParts, model.imgExtra, model.posExtra
            )
            // The regex matches whole words in any case. "Latino" matches, "latinoamerica" does
            // not.
            val analizar = Regex("\\b(latino|castellano)\\b", RegexOption.IGNORE_CASE).containsMatchIn(model.name)
            // The value defaults to 0, and a null parse also ends as 0. Examples: "123|abc" gives
            // 123, "456" gives 456, "abc|1" gives 0, and null or blank gives 0.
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
                animeId = model.id,
                name = model.name,
                kindAnime = model.kindAnime,
                img2 = img,
                analizar = analizar,
                mal = malId ?: 0
            )
        }
    }

    suspend fun updateFormat(format: Int) {
        withContext(Dispatchers.IO) {
            favoritesPreferences.settings.updateFormatView(format)
        }
    }

    // Decide de dónde obtener los favoritos: "api", "local", "db" o sus variantes con aviso sin conexión
    suspend fun whereGetDataFavorites(forceApi: Boolean): String {
        val isConnected = web.isConnected()
        val lastUpdate = favoritesPreferences.getLastUpdate()
        if (!favoritesPreferences.settings.isLoggedIn()) {
            return "db"
        }
        if (isConnected) {
            // A stored last update equal to 1 forces the API exactly like forceApi does, before
            // any age check.
            if (forceApi || lastUpdate == 1L) {
                return "api"
            }
            // Local data older than one unit of "dias" is refetched even when nothing is flagged
            // as needing an update.
            if (!time.isWithinTime(1, lastUpdate, "dias")) {
                return "api"
            }
            if (favoritesPreferences.isNecessaryUpdate(1)) {
                return "api"
            }
            // Connected, fresh and unflagged still falls back to the API when nothing is stored
            // locally.
            return if (favoritesPreferences.hasLocalFavorites()) "local" else "api"
        }
        return if (favoritesPreferences.hasLocalFavorites()) "localWithWarning" else "dbWithWarning"
    }

    suspend fun whereReloadDroppeds(): String {
        // Logged-out users reload dropped items from the local database only.
        return if (favoritesPreferences.settings.isLoggedIn()) "api" else "db"
    }

    suspend fun whereRemove(): String {
        return if (favoritesPreferences.settings.isLoggedIn()) "api" else "local"
    }

}
