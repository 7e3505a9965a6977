/*
 * Fetches recent episodes from the server, caches them in preferences, and decides whether later
 * reads should come from that cache or from the API. It also sends favorite and seen changes to
 * the server and mirrors them in the local anime and episode stores. getRecentsFromApi sends the
 * stored code, modules and version code, then turns a success reply into RecentModels through
 * toRecentsResponse, which also rewrites the cache and its timestamp. While the launch count is
 * below one, showNewsAndModules also stores module strings and the update flag.
 * getRecentsFromLocal and whereGetDataRecents use the same cache test: a non-empty last-recents
 * JSON, night time, and a last update within one hour.
 */
package aplicaciones.paleta.legionanimexs.recents.data

import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import aplicaciones.paleta.legionanimexs.core.constants.Config
import aplicaciones.paleta.legionanimexs.core.data.preferences.NotificationPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.RecentsPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.TipsPreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.domain.repository.AnimeRepository
import aplicaciones.paleta.legionanimexs.core.domain.repository.EpisodeSeenRepository
import aplicaciones.paleta.legionanimexs.core.ui.models.UserSession
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UTokens
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.FavoriteRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.SeenRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.response.FavoritesApiService
import aplicaciones.paleta.legionanimexs.recents.data.network.request.RecentsRequest
import aplicaciones.paleta.legionanimexs.recents.data.network.response.RecentsApiModel
import aplicaciones.paleta.legionanimexs.recents.data.network.response.RecentsApiResponse
import aplicaciones.paleta.legionanimexs.recents.data.network.response.RecentsApiService
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.system.exitProcess

/**
 * recentsPreferences and tips are public, so callers can reach the same preference stores this
 * repository writes.
 */
class RecentRepository(
    private val recentsApi: RecentsApiService,
    private val favoritesApi: FavoritesApiService,
    val recentsPreferences: RecentsPreferences,
    private val notifications: NotificationPreferences,
    val tips: TipsPreferences,
    private val time: UTime,
    private val web: UWeb,
    private val commonFunctions: UCommonFunctions,
    private val animeRepository: AnimeRepository,
    private val episodeSeenRepository: EpisodeSeenRepository,
    tokens: UTokens
) {

    /**
     * Runs only while the stored code is 0. With updateModules true, it stores the reply's news
     * flag when that flag is "1". It then saves each provider module string under its index in
     * Config.providerCodes and sets the update flag from vrs. Finally, if the news flag from this
     * reply or from earlier runs is "1", it rebuilds a check value from modules 17 and 18 and ends
     * the process when the value does not match.
     */
    private suspend fun showNewsAndModules(response: RecentsApiResponse, updateModules: Boolean) {
        if (recentsPreferences.settingsRepository.getCode() != 0) {
            return
        }
        // The empty fallback never reaches the check below, because the method returns early
        // whenever updateModules is false.
        val news = if (updateModules) response.f.toString() else ""
        // aut is read before the new flag is stored, so it holds the value left by earlier runs.
        val aut = recentsPreferences.settingsRepository.getNewsAvailable()
        if (updateModules && news == "1") {
            recentsPreferences.setNewsAvailable(news)
        }
        if (!updateModules || response.modules == null) {
            return
        }
        // The modules object is round-tripped through Gson into a JSONObject so each key can be
        // tested with has and read with getString.
        val modules = JSONObject(Gson().toJson(response.modules))
        val codes = Config.providerCodes
        // A code's position in providerCodes is its storage slot: the third code, for example, is
        // saved with setModules(2, value).
        for (index in codes.indices) {
            val key = codes[index]
            if (modules.has(key)) {
                recentsPreferences.settingsRepository.setModules(index, modules.getString(key))
            }
        }
        if (modules.has("vrs")) {
            // The flag is cleared first, so a vrs that is not above the version code, or cannot be
            // read as an int, leaves no update flagged.
            recentsPreferences.setUpdateAvailable(false)
            try {
                if (modules.getInt("vrs") > 0 && modules.getInt("vrs") > commonFunctions.getVersionCode()) {
                    recentsPreferences.setUpdateAvailable(true)
                }
            } catch (e: Exception) {
            }
        }
        // The check runs only when news is on, either from this reply or from a stored earlier
        // value.
        if (news != "1" && aut != "1") {
            return
        }
        val txt = recentsPreferences.settingsRepository.getModules(17)
        val txt2 = recentsPreferences.settingsRepository.getModules(18)

        // Arma el valor de verificación con los módulos 17 y 18
        val parts = txt.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val suffix = if (parts.isNotEmpty()) {
            val pieces = parts[parts.size - 1].split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            StringBuffer(pieces[0]).reverse().toString()
        } else {
            ""
        }
        var prefix = ""
        // The prefix starts with the first pipe piece of module 18's last comma entry. The loop
        // then scans only the middle pieces: each one starting with "c-" adds its text after "c-"
        // up to the first dot. For example, "x|c-y.z|c-w|q" gives "x" + "y" + "w" = "xyw".
        val parts2 = txt2.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (parts2.isNotEmpty()) {
            val pieces = parts2[parts2.size - 1].split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            prefix = pieces[0]
            for (i in 1 until pieces.size - 1) {
                if (pieces[i].startsWith("c-")) {
                    val rest = pieces[i].substring(2)
                    prefix += rest.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                }
            }
        }
        // A matching value returns normally and leaves the stored news flag as it is.
        if ("FIAeJgON6e0xcft5" == prefix + suffix) {
            return
        }
        // Si la verificación falla se reinicia el valor y se cierra la app
        recentsPreferences.setNewsAvailable("0")
        exitProcess(0)
    }

    /**
     * With firstTime, any non-empty cache is parsed and returned. Otherwise the cache is returned
     * only at night within one hour of the last update. In every other case the result is null.
     */
    suspend fun getRecentsFromLocal(firstTime: Boolean = false): List<RecentModel>? =
        withContext(Dispatchers.IO) {

            val gson = Gson()
            var animeList: List<RecentModel>? = null
            val json = recentsPreferences.getLastRecent()

            if (!json.isNullOrEmpty() && firstTime) {
                val type = object : TypeToken<List<RecentModel>>() {}.type
                animeList = gson.fromJson(json, type)
            }

            // This second test can override the firstTime result, but it parses the same JSON, so
            // the list returned is the same either way.
            if (!json.isNullOrEmpty() && UTime.isNightTime()
                && UTime.isWithinPeriod(1, recentsPreferences.getTimeRecents(), "hrs")
            ) {
                val type = object : TypeToken<List<RecentModel>>() {}.type
                animeList = gson.fromJson(json, type)
                return@withContext animeList
            }
            return@withContext animeList
        }

    /**
     * Loads seen favorites and seen history in parallel, then resends each anime's seen state
     * through updateSeenApi one at a time. The work runs in a new scope that is not joined, so
     * this call returns as soon as the job is launched.
     */
    suspend fun getAutomaticSeen() = withContext(Dispatchers.IO) {
        // The handler only logs. A failure in either load, or in an update, ends the launched job.
        val handler = CoroutineExceptionHandler { _, throwable ->
            Log.e(
                "updateSeen", "${throwable.message}"
            )
        }
        CoroutineScope(Dispatchers.IO).launch(handler) {
            val favoritesList = async {
                animeRepository.getList(
                    where = "fav",
                    seen = true,
                    favorite = true
                ).catch { e ->
                    Log.e("getAutomaticSeen", "Error getFavorites: ${e.message}", e)
                    // Rethrowing makes a failed load fail its async, which cancels the job and
                    // reaches the handler instead of yielding an empty list.
                    throw e
                }.firstOrNull() ?: emptyList()
            }
            val historyList = async {
                animeRepository.getList(
                    where = "history",
                    seen = true
                ).catch { e ->
                    Log.e("getAutomaticSeen", "Error getHistory: ${e.message}", e)
                    throw e
                }.firstOrNull() ?: emptyList()
            }
            val favorites = favoritesList.await()
            val history = historyList.await()

            // Favorites are sent before history, and each updateSeenApi call finishes before the
            // next one starts.
            coroutineScope {
                for (anime in favorites) {
                    updateSeenApi(anime.id, anime.seen, anime)
                }
                for (anime in history) {
                    updateSeenApi(anime.id, anime.seen, anime)
                }
            }
        }
    }

    suspend fun getRecentsFromApi(): RecentsResponse = withContext(Dispatchers.IO) {
        try {
            val connection = recentsApi.getRecentsApi(
                RecentsRequest(
                    code = recentsPreferences.settingsRepository.getCode(),
                    nom = recentsPreferences.getAppName(),
                    aut = recentsPreferences.settingsRepository.getNewsAvailable(),
                    vrs = commonFunctions.getVersionCode(),
                    modules = Config.providerCodes.indices.map {
                        recentsPreferences.settingsRepository.getModules(
                            it
                        )
                    },
                    lang = recentsPreferences.getLanguageByIndex()
                )
            )
            // Only success 1 carries the recents; any other reply carries the server's message.
            val response = when (connection) {
                is ApiConnection.Connected -> {
                    // On any success value other than 1, data is cast to String and returned as
                    // the error message.
                    if (connection.success != 1) return@withContext RecentsResponse.Error(connection.data as String)
                    connection.data as RecentsApiResponse
                }
                is ApiConnection.Failed -> return@withContext RecentsResponse.Error(connection.error)
            }
            // Modules and news are processed only while the launch count is below one. After that,
            // the reply is just converted.
            showNewsAndModules(
                response,
                recentsPreferences.settingsRepository.getLaunchCount() < 1
            )
            return@withContext toRecentsResponse(response)
        } catch (e: Exception) {
            //recrea el error
            Log.e(
                "getRecentsFromCapi", "${e.message}"
            )
            // Any exception here, including a failed cast, is logged and rethrown as a plain
            // Exception with the same message, so callers must catch it.
            throw Exception("Error obteniendo recientes: ${e.message}")
        }
    }

    /**
     * Turns the reply's items into RecentModels (image URL resolved as in the directory) and keeps
     * them as the last recents, with the time of this update.
     */
    private suspend fun toRecentsResponse(response: RecentsApiResponse): RecentsResponse {
        val gson = Gson()
        // The image parts read from slot (3, 0) drive URL resolution, and their fromExtraImg is
        // returned with the result.
        val image = recentsPreferences.settingsRepository.getMalParts(3, 0)
        val firstKey = UTokens.buildKey(0)
        val secondKey = UTokens.buildKey(1)
        val recents = ArrayList<RecentModel>()
        var i = 0
        // Entries that are not maps are skipped and do not advance i.
        for (item in response.response as List<*>) {
            if (item !is Map<*, *>) continue
            // Each map is serialized back to JSON and parsed as a RecentsApiModel, so missing
            // fields fall back to Gson's defaults.
            val recent = gson.fromJson(gson.toJson(item), RecentsApiModel::class.java)
            // Image hosts alternate between the two keys
            val cache = if (i % 2 == 0) firstKey else secondKey
            // i counts only accepted items, so the 1st, 3rd and 5th use firstKey, and the 2nd and
            // 4th use secondKey.
            i++
            recents.add(
                RecentModel(
                    id = recent.id,
                    animeId = recent.animeId,
                    malId = recent.malId,
                    seens = recent.seens,
                    kindContent = recent.kindContent,
                    posExtra = recent.posExtra ?: 0,
                    name = recent.name,
                    episode = recent.episode,
                    date = recent.date,
                    ext = recent.ext,
                    extCover = recent.extCover,
                    imgUrlMal = recent.mal ?: "",
                    imgUrlCdn = UCommonFunctions.resolveImageUrl(cache + recent.imgUrl, image, recent.imgExtra ?: "", recent.posExtra ?: 0),
                    favorite = recent.favorite,
                    seen = recent.seen
                )
            )
        }
        // The cache is replaced by this reply's list alone, and the timestamp restarts the
        // one-hour window used by the local reads.
        recentsPreferences.setLastRecent(recents)
        recentsPreferences.setTimeRecents()
        return RecentsResponse.Success(recents, "", image.fromExtraImg)
    }

    /**
     * Returns true at most once: on Android 13 or later, when notifications are disabled and the
     * read-it flag is unset. The flag is set before returning, so later calls return false.
     */
    suspend fun haveToShowNotificationAlert(): Boolean {
        val manager = NotificationManagerCompat.from(commonFunctions.context)
        // Verifica si las notificaciones están habilitadas (siempre true < Android 13)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!manager.areNotificationsEnabled()) {
                if (!notifications.getNotificationReadIt()) {
                    notifications.setNotificationReadIt()
                    return true
                }
            }

        }
        return false
    }

    suspend fun isValidRegion() = withContext(Dispatchers.IO) {
        return@withContext recentsPreferences.settingsRepository.isValidRegion()
    }

    /**
     * When adding, the favorite is saved locally before the server call, so it stays saved even if
     * the server fails. When removing, the local delete happens only after the server reports
     * success.
     */
    suspend fun updateFavoriteApi(memberId: Int, state: Boolean, anime: RecentModel): GeneralResponse {
        val request = FavoriteRequest(
            animeId = memberId,
            status = if (state) 1 else 0,
        )
        return withContext(Dispatchers.IO) {
            // The default error is returned if an exception is caught before result is assigned.
            var result: GeneralResponse = GeneralResponse.Error("Error desconocido.")
            val scope = CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (state) {
                        animeRepository.saveOrUpdateFavorite(state, anime)
                        result = apiResult(favoritesApi.updateFavoriteApi(request))
                    } else {
                        result = apiResult(favoritesApi.updateFavoriteApi(request))
                        if (result is GeneralResponse.Success) animeRepository.deleteFavorite(memberId)
                    }
                } catch (e: Exception) {
                    Log.e("updateFavorite", "${e.message}")

                }
            }
            // join waits for the launched job, so result is read only after the job has written
            // it.
            scope.join()
            result
        }
    }

    /**
     * The local seen state changes only after the server returns success 1. Any other reply, or an
     * exception, leaves local data untouched.
     */
    suspend fun updateSeenApi(memberId: Int, state: Boolean, anime: RecentModel): GeneralResponse {
        val request = SeenRequest(
            episode_id = memberId,
            status = if (state) 1 else 0,
        )
        return withContext(Dispatchers.IO) {
            var result: GeneralResponse = GeneralResponse.Error("Error desconocido.")
            val scope = CoroutineScope(Dispatchers.IO).launch {
                try {
                    result = apiResult(favoritesApi.updateSeenApi(request))
                    if (result is GeneralResponse.Success) updateSeenLocal(anime)
                } catch (e: Exception) {
                    Log.e("updateSeen", "${e.message}")
                }
            }
            scope.join()
            result
        }
    }

    /** Success 1 is a success; any other reply or a failure carries its message. */
    private fun apiResult(connection: ApiConnectionString): GeneralResponse = when (connection) {
        is ApiConnectionString.Connected ->
            if (connection.success == 1) GeneralResponse.Success(connection.message)
            else GeneralResponse.Error(connection.message)
        is ApiConnectionString.Failed -> GeneralResponse.Error(connection.error)
    }

    /**
     * Order: the preferences seens are reset, then the episode seens for this anime are deleted,
     * then the anime row's seen state is updated.
     */
    suspend fun updateSeenLocal(anime: RecentModel) {
        recentsPreferences.resetSeens()
        episodeSeenRepository.deleteAllSeens(anime)
        animeRepository.updateSeen(anime)
    }

    /**
     * Returns "api", "local", "localWithWarning" or "error". On the first session it never returns
     * "local": online gives "api", and offline gives "localWithWarning" with a cache or "error"
     * without one.
     */
    suspend fun whereGetDataRecents(siFirstTimeSesion: Boolean): String {
        val isConnected = web.isConnected()
        if (siFirstTimeSesion) { // he entrado a la app
            if (isConnected) { //hay conexión tengo que leer api
                return "api"
            } else {
                val recentJson = recentsPreferences.getLastRecent()
                return if (!recentJson.isNullOrEmpty()) "localWithWarning" else "error"
            }
        } else {
            //Ya estoy con la app abierta. Antes de leer verifico que se cumpla el periodo de 1 hora o de lo contrario leo archivo local.
            val recentJson = recentsPreferences.getLastRecent()
            // On later calls, a fresh cache at night wins even when online. For example, at night
            // 30 minutes after an update the result is "local", while during the day it is "api"
            // if connected.
            if (!recentJson.isNullOrEmpty() && UTime.isNightTime() && UTime.isWithinPeriod(
                    1,
                    recentsPreferences.getTimeRecents(),
                    "hrs"
                )
            ) {
                return "local"
            } else {
                if (isConnected) { //hay conexión tengo que leer api
                    return "api"
                } else {
                    return if (!recentJson.isNullOrEmpty())"localWithWarning" else "error"
                }
            }
        }
    }

    suspend fun whereUpdateSeen(): String {
        val session: UserSession = recentsPreferences.settingsRepository.getSession()
        // A kind of 0 means there is no logged-in user, so seens stay local.
        return if (session.kind != 0) "api" else "local"
    }
}
