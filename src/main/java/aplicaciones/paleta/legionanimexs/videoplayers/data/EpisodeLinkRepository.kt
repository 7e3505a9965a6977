/*
 * Fetches an episode's video links from a remote API, turns the untyped reply into an
 * EpisodeLinksModel with an ordered list of download options, stores some of its fields in player
 * preferences and returns it along with the preferred player. Seen state is sent to the favorites
 * API and, on success, mirrored into two Realm databases, while a "last video" record in
 * preferences backs the continue-watching prompt. Other methods decide whether the consent screen
 * or an interstitial may be shown, using session, region, permission and timing values from shared
 * settings. updateTokens compares the current and previously stored player ids and either
 * re-registers tokens with the API or requests a fresh Firebase token. The only mutable state held
 * here is downloadCount, which is rewritten on each successful link response.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.data

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

import aplicaciones.paleta.legionanimexs.core.constants.AdsNetworkList
import aplicaciones.paleta.legionanimexs.core.data.preferences.NotificationPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.data.preferences.VideoPlayersPreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.domain.repository.AnimeRepository
import aplicaciones.paleta.legionanimexs.core.domain.repository.EpisodeSeenRepository
import aplicaciones.paleta.legionanimexs.core.ui.models.MyLastVideo
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UTokens
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.SeenRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.response.FavoritesApiService
import aplicaciones.paleta.legionanimexs.notifications.MyFirebaseMessagingService
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import aplicaciones.paleta.legionanimexs.videoplayers.data.network.response.EpisodeLinksApiResponse
import aplicaciones.paleta.legionanimexs.videoplayers.data.network.response.EpisodeLinksApiService
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.DownloaderModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeLinksModel

import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Gathers the network services, preference stores, Realm-backed repositories and utilities that
 * the methods below combine; web and sharedSettings are public, the rest private.
 */
class EpisodeLinkRepository(
    private val linksApi: EpisodeLinksApiService,
    private val favoritesApi: FavoritesApiService,
    private val videoPlayersPreferences: VideoPlayersPreferences,
    val web: UWeb,
    private val tokens: UTokens,
    private val animeRepository: AnimeRepository,
    private val episodeSeenRepository: EpisodeSeenRepository,
    private val time: UTime,
    val sharedSettings: SharedSettingsRepository,
    private val notificationPreferences: NotificationPreferences,
) {

    /**
     * Counts the F0 players already marked downloadable while one response is processed; it lives
     * on the instance, so each successful link response sets it back to 0 before its player loop.
     */
    private var downloadCount = 0


    /**
     * Fetches the current Firebase messaging token and stores it through saveFMCToken;
     * updateTokens calls it when no player id is stored.
     */
    suspend fun requestFCMToken() {
        try {
            // await suspends until the Firebase task completes and throws if the task fails, which
            // sends control to the catch below.
            val token = FirebaseMessaging.getInstance().token.await()
            sharedSettings.saveFMCToken(token)
        } catch (e: Exception) {
            // Token fetch or save failures are ignored
        }
    }

    /**
     * Copies fields of the link model into favorite-option slots keyed by fixed numbers; ovh, ovm
     * and ovd are always written, while the later fields are written only under their conditions.
     */
    private suspend fun saveModulesForPlayers(episodeLinksModel: EpisodeLinksModel) {
        videoPlayersPreferences.saveFavoriteOption(17, episodeLinksModel.ovh)
        videoPlayersPreferences.saveFavoriteOption(18, episodeLinksModel.ovm)
        videoPlayersPreferences.saveFavoriteOption(22, episodeLinksModel.ovd)
        // hop and oir are saved only when present, so a null keeps whatever value the slot already
        // holds.
        episodeLinksModel.hop?.let {
            videoPlayersPreferences.saveFavoriteOption(19, it)
        }
        episodeLinksModel.oir?.let {
            videoPlayersPreferences.saveFavoriteOption(23, it)
        }
        episodeLinksModel.nao?.let {
            // nao is skipped when blank or equal to AdsNetworkList.adNetworkCodes, leaving the
            // previous slot value untouched in both cases.
            if (it.isNotBlank() && it != AdsNetworkList.adNetworkCodes) {
                videoPlayersPreferences.saveFavoriteOption(31, it)
            }
        }
    }



    //API
    suspend fun getEpisodeLinksFromApi(
        animeId: Int,
        isDownload: Boolean,
        langId: Int,
        slug: String,
        list: List<String>
    ): EpisodeLinkResponse = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher; a transport failure becomes an Error, and a connected reply
        // is then split by its success code.
        when (val response =
            linksApi.getEpisodeLinksApi(slug, animeId, langId, isDownload)) {
            is ApiConnection.Failed -> {
                // The failure text from the connection layer is passed on unchanged.
                EpisodeLinkResponse.Error(response.error)
            }

            is ApiConnection.Connected -> {
                // Only code 1 carries link data; 0 and -1 carry an error string, and any other
                // code gets a fixed placeholder message.
                when (response.success) {
                    1 -> {
                        val responseBody = response.data as EpisodeLinksApiResponse
                        val links = responseBody.response
                        val gson = Gson()
                        // Fallback model with an empty player list and a retry message; it is
                        // returned as-is when the body is not a map, and in that case downloaders
                        // is never filled.
                        var episodeLinksModel =
                            EpisodeLinksModel(0, ArrayList(), 0, 0,
                                "No fue posible cargar opciones de vídeo." + "Intente nuevamente",
                                "", "", "", "", "", "", "","")
                        // The response field is untyped, so the model is built only when it
                        // arrived as a JSON object that was parsed into a map.
                        if (links is Map<*, *>) {
                            // Serializes the map back to JSON and parses that into
                            // EpisodeLinksModel, letting Gson map the keys onto the model's
                            // fields.
                            episodeLinksModel =
                                gson.fromJson(gson.toJson(links), EpisodeLinksModel::class.java)

                            //Prepare links for download if there are
                            val players = episodeLinksModel.players
                            // options collects downloadable players and options2 the remaining
                            // allowed ones; options2 is appended after options, so downloadable
                            // entries always come first.
                            val options = arrayListOf<DownloaderModel>()
                            val options2 = arrayListOf<DownloaderModel>()
                            // Example: options F0, FIRE, F0L, F0-3 and SW give downloaders F0
                            // (mega), FIRE (media fire - experimental), F0L (mega) and SW; F0-3 is
                            // the third F0 player, so it is not downloadable and is also kept out
                            // of options2.
                            downloadCount = 0
                            players.forEach { player ->
                                val p = player.option
                                val downloader = DownloaderModel(player.option, player.name)
                                when {
                                    // Matching is case-insensitive, so "f0x" also counts here, and
                                    // any option starting with "F0L" already starts with "F0".
                                    p.startsWith("F0", ignoreCase = true) || p.startsWith(
                                        "F0L",
                                        ignoreCase = true
                                    ) -> {
                                        val newUrl = UTokens.splitUrlPrefix(player.name)[0]
                                            .replace("embed", "file", false)
                                        // downloadCount is reset for each response, so only the
                                        // first two F0 players of this response get isDownloadable
                                        // and newUrl. Later F0 players in it stay non-downloadable.
                                        when (downloadCount) {
                                            0 -> {
                                                downloadCount++
                                                downloader.also { it.isDownloadable = true }
                                                    .also { it.newUrl = newUrl }
                                            }

                                            1 -> {
                                                downloadCount++
                                                downloader.also { it.isDownloadable = true }
                                                    .also { it.newUrl = newUrl }
                                            }
                                        }
                                    }

                                    // Any option containing FIRE, in any case, is downloadable
                                    // without a newUrl and without counting toward the F0 limit.
                                    p.contains("FIRE", ignoreCase = true) -> {
                                        downloader.also { it.isDownloadable = true }
                                    }
                                }
                                // Suffix checks are case-sensitive, so a downloadable "f0" option
                                // that passed the case-insensitive test above keeps its bare name.
                                if (downloader.isDownloadable) {
                                    var name = p
                                    name = when {
                                        // The F0 test comes first, so an option containing both F0
                                        // and FIRE is labelled mega.
                                        name.contains("F0", ignoreCase = false) -> {
                                            "$name (mega)"
                                        }

                                        name.contains("FIRE", ignoreCase = false) -> {
                                            "$name (media fire - experimental)"
                                        }

                                        name == "F1" -> {
                                            "$name (media fire - experimental)"
                                        }

                                        else -> name
                                    }
                                    downloader.neoName = name
                                    options.add(downloader)
                                } else if (!(player.option.contains("WEB", ignoreCase = false) ||
                                            player.option.contains("F0", ignoreCase = false) ||
                                            player.option == "FIRE" ||
                                            player.option == "FIRE-2")
                                ) {
                                    // A player that is not downloadable is listed with its bare
                                    // option name only if the name contains neither WEB nor F0 and
                                    // is not exactly FIRE or FIRE-2.
                                    downloader.neoName = player.option
                                    options2.add(downloader)
                                }
                            }
                            // Final order is downloadable players in response order, followed by
                            // the other allowed players in response order.
                            options.addAll(options2)
                            episodeLinksModel.downloaders = options
                        }
                        // Runs for both the parsed model and the fallback model, so the fallback's
                        // empty fields reach the unconditional slots too.
                        this@EpisodeLinkRepository.saveModulesForPlayers(episodeLinksModel)
                        val players = episodeLinksModel.players
                        val poFromPreferences =
                            videoPlayersPreferences.getFavoriteOptionVideo(list, players)
                        val imageUrl = sharedSettings.getImageShow()

                        EpisodeLinkResponse.Success(
                            episodeLinks = episodeLinksModel,
                            langId = responseBody.langId,
                            prefPlayer = poFromPreferences,
                            showImage = imageUrl
                        )
                    }

                    // Codes 0 and -1 are handled the same way, with data cast to the message
                    // string.
                    0 -> {
                        EpisodeLinkResponse.Error(response.data as String)
                    }

                    -1 -> {
                        EpisodeLinkResponse.Error(response.data as String)
                    }

                    else -> {
                        EpisodeLinkResponse.Error(".-.")
                    }
                }
            }

        }
    }

    /**
     * Rebuilds an EpisodeForProviders from the stored last-video record, with both boolean flags
     * in the unnamed positions fixed to true.
     */
    suspend fun getMyLastVideoFromRecents(): EpisodeForProviders {
        val myVideo = videoPlayersPreferences.getLastVideo()
        return EpisodeForProviders(
            myVideo.episodeName,
            myVideo.animeName,
            myVideo.imgUrl,
            myVideo.id,
            myVideo.animeId,
            true,
            myVideo.seen,
            true,
        )
    }

    /**
     * Returns false when the region check fails or coarse location is granted; otherwise the
     * shared settings decide, using a threshold of 5 with a session and 15 without.
     */
    suspend fun haveToShowCMP(): Boolean {
        var times = 15
        if (this@EpisodeLinkRepository.sharedSettings.hasSession())
            times = 5
        val isValid: Boolean =
            sharedSettings.isValidRegion()
        // The region check runs before the permission check, so an invalid region returns false
        // even when location is granted.
        if (isValid) {
            //Si la persona aceptó ubicación, no se muestra CMP
            if (ContextCompat.checkSelfPermission(
                    videoPlayersPreferences.commonFunctions.context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) return false
            return sharedSettings.canShowCMPByTimes(times)
        } else
            return false
    }

    /**
     * Returns the flag from reviewTimes directly when it is already true; otherwise a stored
     * period value of 1L skips the time check and leaves the result false.
     */
    suspend fun needToShowInterstitial(): Boolean {
        //1 - We look if we have show this dialog by several times to try not show spam.
        //2 - If an episode was seen within the period we do not show ads, else we show an ad
        val cronometer = sharedSettings.reviewTimes(
            0, true
        )
        var showInterstitial= cronometer.first
        val timeStored = cronometer.second
        val secondsGone = videoPlayersPreferences.getTimeProviders()
        if (!showInterstitial && secondsGone != 1L) {
            // Example: if the stored time is older than secondsGone hours, the period timer is
            // reset and true is returned; inside the period the result stays false.
            if (!UTime.isWithinPeriod(timeStored, secondsGone, "hrs")) {
                videoPlayersPreferences.setTimeProviders()
                showInterstitial = true
            }
        }
        return showInterstitial
    }

    /**
     * Overwrites the stored last video with an empty record, clearing any continue-watching data
     * that was saved before.
     */
    suspend fun setLastVideoSeen(seen: Boolean) {
        // The fifth argument, which saveContinueWatching fills with isLimit, receives the inverse
        // of seen, while the fourth, filled there with seen, is always false here.
        val myVideo = MyLastVideo(
            "",
            0,
            0,
            false,
            !seen,
            null,
            "",
            "",
            ""
        )
        videoPlayersPreferences.setMyLastVideo(myVideo)
    }

    /**
     * Replaces the stored last video with the given episode so it can be offered again later; any
     * earlier record is overwritten.
     */
    suspend fun saveContinueWatching(
        record: EpisodeLinksModel,
        episodeForProviders: EpisodeForProviders,
        seen: Boolean,
        isLimit: Boolean
    ) {
        val episodeName = record.episode
        val animeName = record.anime
        // The prompt text embeds the episode and anime names taken from the link model, while the
        // ids and image come from episodeForProviders.
        val myVideo = MyLastVideo(
            "Estabas viendo el episodio " + "# $episodeName de $animeName ¿desea continuar viendolo ? ,\n\n" + " esta opción puede ser deshabilitada en el apartado de configuraciones en cualquier momento.",
            episodeForProviders.episodeId,
            episodeForProviders.animeId,
            seen,
            isLimit,
            0.0f,
            animeName,
            episodeName,
            episodeForProviders.imageName
        )
        videoPlayersPreferences.setMyLastVideo(myVideo)
    }

    /**
     * Sends the seen flag as 1 or 0; the local databases change only when the API answers with
     * code 1, so a failed call leaves local state as it was.
     */
    suspend fun updateSeenApi(
        id: Int, seen: Boolean, episodeForProviders: EpisodeForProviders
    ): GeneralResponse = withContext(Dispatchers.IO) {
        val body = SeenRequest(
            id, if (seen) 1 else 0
        )
        when (val response = favoritesApi.updateSeenApi(body)) {

            is ApiConnectionString.Failed -> {
                GeneralResponse.Error(response.error)
            }

            is ApiConnectionString.Connected -> {
                when (response.success) {
                    1 -> {
                        // The device keeps the state the API was sent (1 for true, 0 for false).
                        updateSeenLocal(episodeForProviders, seen)
                        GeneralResponse.Success(response.message)
                    }

                    0 -> {
                        GeneralResponse.Error(response.message)
                    }

                    else -> {
                        GeneralResponse.Error(".-.")
                    }
                }

            }
        }
    }

    /**
     * Resets favorites section 5 first, then writes one RecentModel into both Realm databases;
     * each write block is its own transaction, so the episode write is committed before the anime
     * write runs.
     */
    suspend fun updateSeenLocal(episodeForProviders: EpisodeForProviders, seen: Boolean) {
        videoPlayersPreferences.favoritesPreferences.resetFavoritesSection(5)
        val recent = RecentModel(
            id = episodeForProviders.episodeId,
            animeId = episodeForProviders.animeId,
            name = episodeForProviders.animeName,
            episode = episodeForProviders.episodeName,
            seen = seen
        )
        //Mark as seen episode in db
        episodeSeenRepository.realm.write {
            // with brings the repository into scope so its insert function can be called on the
            // write transaction's receiver.
            with(episodeSeenRepository) { toInsertEpisodeToSeenDb(recent) }
        }
        //Mark as seen anime of episode in db
        animeRepository.realm.write {
            with(animeRepository) { toInsertRecentToAnimeDb(record = recent) }
        }
    }

    /**
     * Example: a current id of "b" and a stored old id of "a" trigger re-registration, and when
     * the API replies with code 1, "b" is stored as the old id, so the next call takes the else
     * branch.
     */
    suspend fun updateTokens(): GeneralResponse = withContext(Dispatchers.IO) {

        val id = this@EpisodeLinkRepository.sharedSettings.getPlayerId()
        val oldId = this@EpisodeLinkRepository.sharedSettings.getOldOneSignalId()
        //compare old player id with new player id
        if (id.isNotBlank() && oldId.isNotBlank() && id != oldId) {
            // When notification setting 1 is on, every favorite anime id is subscribed to its
            // topic again through a new messaging service instance before the API call.
            val manageFavoriteTopic =
                this@EpisodeLinkRepository.notificationPreferences.getNotification(1)
            if (manageFavoriteTopic) {
                // This loop variable hides the outer id only inside the loop; setOldPlayerId below
                // still receives the player id.
                for (id in this@EpisodeLinkRepository.animeRepository.getFavoriteIds()) {
                    MyFirebaseMessagingService().updateFavoriteTopic(true, id.toInt())
                }

            }
            // A failure or any non-1 code leaves the old id unchanged, so the next call tries the
            // re-registration again.
            return@withContext when (val response = this@EpisodeLinkRepository.favoritesApi.updateTokensApi()) {
                is ApiConnectionString.Failed -> {
                    GeneralResponse.Error(response.error)
                }

                is ApiConnectionString.Connected -> {
                    when (response.success) {
                        1 -> {
                            this@EpisodeLinkRepository.sharedSettings.setOldPlayerId(id)
                            GeneralResponse.Success(response.message)
                        }

                        0 -> {
                            GeneralResponse.Error(response.message)
                        }

                        else -> {
                            GeneralResponse.Error(".-.")
                        }
                    }

                }
            }

        } else {
            // migrate is true only when an old id exists and the current id is blank, and the
            // second test covers every other blank id, so a token is requested whenever the
            // current id is blank.
            val migrate = !(!oldId.isNotBlank() || id.isNotBlank())
            if (migrate)
                requestFCMToken()
            else if (id.isBlank())
                requestFCMToken()
            // The else branch always returns this error marker, including when the ids match and
            // nothing needs to be done.
            GeneralResponse.Error(".--.")
        }
    }

    /**
     * Comments are enabled with a session, or without one when the family-friendly setting is off.
     */
    suspend fun commentsEnabled(): Boolean = sharedSettings.hasSession() || !sharedSettings.getFamilyFriendly()

    /**
     * Returns "api" when a session exists and "local" otherwise.
     */
    suspend fun whereUpdateSeen(): String {
        return if (sharedSettings.hasSession())
            "api"
        else
            "local"
    }
}
