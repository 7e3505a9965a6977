package aplicaciones.paleta.legionanimexs.recents.data

import android.os.Build
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import aplicaciones.paleta.legionanimexs.core.constants.Config
import aplicaciones.paleta.legionanimexs.core.data.preferences.NotificationPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.RecentsPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.TipsPreferences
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

class RecentRepository(
    private val recentsApi: RecentsApiService,
    private val favoritesApi: FavoritesApiService,
    private val settings: RecentsPreferences,
    private val notifications: NotificationPreferences,
    private val tips: TipsPreferences,
    private val time: UTime,
    private val web: UWeb,
    private val commonFunctions: UCommonFunctions,
    private val animeRepository: AnimeRepository,
    private val episodeSeenRepository: EpisodeSeenRepository,
    tokens: UTokens
) {

    /**
     * This does nothing unless the stored code is 0. When updateModules is false it returns at the
     * modules test before changing anything.
     */
    private suspend fun showNewsAndModules(response: RecentsApiResponse, updateModules: Boolean) {
        if (settings.settingsRepository.getCode() != 0) {
            return
        }
        val news = if (updateModules) response.f.toString() else ""
        // This is read before the write below, so an aut of "1" saved by an earlier response still
        // triggers the check even when this response does not flag news.
        val aut = settings.settingsRepository.getAut()
        if (updateModules && news == "1") {
            settings.setAut(news)
        }
        if (!updateModules || response.modules == null) {
            return
        }
        // The Gson round-trip turns modules into a JSONObject so it can be looked up by key. Each
        // module is stored at the index its key has in Config.providerCodes.
        val modules = JSONObject(Gson().toJson(response.modules))
        val codes = Config.providerCodes
        for (index in codes.indices) {
            val key = codes[index]
            if (modules.has(key)) {
                settings.settingsRepository.setModule(index, modules.getString(key))
            }
        }
        // The update flag is cleared first. It is set again only when vrs is a positive integer
        // above the installed version code. A vrs that is not an integer leaves it false.
        if (modules.has("vrs")) {
            settings.setUpdateAvailable(false)
            try {
                if (modules.getInt("vrs") > 0 && modules.getInt("vrs") > commonFunctions.getVersionCode()) {
                    settings.setUpdateAvailable(true)
                }
            } catch (e: Exception) {
            }
        }
        if (news != "1" && aut != "1") {
            return
        }
        val txt = settings.settingsRepository.getModule(17)
        val txt2 = settings.settingsRepository.getModule(18)

        // Arma el valor de verificación con los módulos 17 y 18
        val parts = txt.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The suffix is the last comma-separated entry of module 17, cut at its first dot and
        // reversed. For example "a,xy.bc" gives "yx". An empty module gives "".
        val suffix = if (parts.isNotEmpty()) {
            val pieces = parts[parts.size - 1].split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            StringBuffer(pieces[0]).reverse().toString()
        } else {
            ""
        }
        var prefix = ""
        val parts2 = txt2.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (parts2.isNotEmpty()) {
            // The prefix is the first "|" piece of the last entry of module 18. Middle pieces
            // (neither first nor last) that start with "c-" append their text up to the first dot.
            // For example "q|c-ab.z|c-cd|end" gives "qabcd".
            val pieces = parts2[parts2.size - 1].split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            prefix = pieces[0]
            for (i in 1 until pieces.size - 1) {
                if (pieces[i].startsWith("c-")) {
                    val rest = pieces[i].substring(2)
                    prefix += rest.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                }
            }
        }
        // The check value is the prefix built from module 18 followed by the suffix from module
        // 17. Any mismatch resets aut to "0" and ends the process. This line is reached only when
        // this response flags news "1" or the stored aut was already "1".
        if ("FIAeJgON6e0xcft5" == prefix + suffix) {
            return
        }
        // Si la verificación falla se reinicia el valor y se cierra la app
        settings.setAut("0")
        exitProcess(0)
    }

    /**
     * When firstTime is set, a stored list is always returned. Otherwise the stored list is
     * returned only at night and within one hour of the saved time, and null in every other case.
     */
    suspend fun getRecentsFromLocal(firstTime: Boolean = false): List<RecentModel>? =
        withContext(Dispatchers.IO) {

            val gson = Gson()
            var animeList: List<RecentModel>? = null
            val json = settings.getLastRecent()

            if (!json.isNullOrEmpty() && firstTime) {
                val type = object : TypeToken<List<RecentModel>>() {}.type
                animeList = gson.fromJson(json, type)
            }

            if (!json.isNullOrEmpty() && time.isNightTime()
                && time.isWithinPeriod(1, settings.getTimeRecents(), "hrs")
            ) {
                val type = object : TypeToken<List<RecentModel>>() {}.type
                animeList = gson.fromJson(json, type)
                return@withContext animeList
            }
            return@withContext animeList
        }

    suspend fun getAutomaticSeen() = withContext(Dispatchers.IO) {
        val handler = CoroutineExceptionHandler { _, throwable ->
            Log.e(
                "updateSeen", "${throwable.message}"
            )
        }
        // This scope is not tied to the caller, so the function returns right after launching. A
        // failure in either list is rethrown and ends up logged by the handler.
        CoroutineScope(Dispatchers.IO).launch(handler) {
            val favoritesList = async {
                animeRepository.getList(
                    where = "fav",
                    seen = true,
                    favorite = true
                ).catch { e ->
                    Log.e("getAutomaticSeen", "Error getFavorites: ${e.message}", e)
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

            coroutineScope {
                // The updates run one after another, because each updateSeenApi waits for its own
                // request.
                for (anime in favorites) {
                    updateSeenApi(anime.id, anime.seen, anime)
                }
                for (anime in history) {
                    updateSeenApi(anime.id, anime.seen, anime)
                }
            }
        }
    }

    suspend fun getRecentsFromApi(): RecentsApiResponse? = withContext(Dispatchers.IO) {
        try {
            val response = recentsApi.getRecents(
                RecentsRequest(
                    code = settings.settingsRepository.getCode(),
                    nom = settings.getAppName(),
                    aut = settings.settingsRepository.getAut(),
                    vrs = commonFunctions.getVersionCode(),
                    modules = Config.providerCodes.indices.map {
                        settings.settingsRepository.getModule(
                            it
                        )
                    },
                    lang = settings.getLanguageByIndex()
                )
            )
            showNewsAndModules(
                response,
                settings.settingsRepository.getLaunchCount() < 1
            )
            return@withContext response
        } catch (e: Exception) {
            //recrea el error
            Log.e(
                "getRecentsFromCapi", "${e.message}"
            )
            // Any failure, including one from showNewsAndModules, becomes a plain Exception that
            // keeps only the message.
            throw Exception("Error obteniendo recientes: ${e.message}")
        }
    }

    suspend fun haveToShowNotificationAlert(): Boolean {
        val manager = NotificationManagerCompat.from(commonFunctions.context)
        // Verifica si las notificaciones están habilitadas (siempre true < Android 13)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!manager.areNotificationsEnabled()) {
                // The flag is saved before returning true, so the alert is requested at most once.
                if (!notifications.getNotificationReadIt()) {
                    notifications.setNotificationReadIt()
                    return true
                }
            }

        }
        return false
    }

    suspend fun isValidRegion() = withContext(Dispatchers.IO) {
        val region = settings.settingsRepository.getRegion()
        return@withContext region == 0
    }

    suspend fun updateFavoriteApi(memberId: Int, state: Boolean, anime: RecentModel) {
        val request = FavoriteRequest(
            memberId = memberId,
            favorite = if (state) 1 else 0,
        )
        return withContext(Dispatchers.IO) {
            val scope = CoroutineScope(Dispatchers.IO).launch {
                try {
                    // When adding, the local save comes before the API call. When removing, the
                    // API call comes first, so a failed call keeps the local favorite. Errors are
                    // only logged, and join makes the caller wait.
                    if (state) {
                        animeRepository.saveOrUpdateFavorite(state, anime)
                        favoritesApi.setFavorite(request)
                    } else {
                        favoritesApi.setNoFavorite(request)
                        animeRepository.deleteFavorite(memberId)
                    }
                } catch (e: Exception) {
                    Log.e("updateFavorite", "${e.message}")

                }
            }
            scope.join()
        }
    }

    suspend fun updateSeenApi(memberId: Int, state: Boolean, anime: RecentModel) {
        val request = SeenRequest(
            memberId = memberId,
            seen = if (state) 1 else 0,
        )
        return withContext(Dispatchers.IO) {
            val scope = CoroutineScope(Dispatchers.IO).launch {
                try {
                    favoritesApi.setSeen(request)
                    // The local state changes only after the API call succeeds.
                    updateSeenLocal(anime)
                } catch (e: Exception) {
                    Log.e("updateSeen", "${e.message}")
                }
            }
            scope.join()
        }
    }

    suspend fun updateSeenLocal(anime: RecentModel) {
        settings.resetSeens()
        episodeSeenRepository.deleteAllSeens(anime)
        animeRepository.updateSeen(anime)
    }

    /**
     * This returns "api", "local", "localWithWarning" or "error". At session start it always uses
     * the API when connected.
     */
    suspend fun whereGetDataRecents(siFirstTimeSesion: Boolean): String {
        val ramdomizedWeb = web.isConnected()
        if (siFirstTimeSesion) { // he entrado a la app
            if (ramdomizedWeb) { //hay conexión tengo que leer api
                return "api"
            } else {
                val recentJson = settings.getLastRecent()
                return if (!recentJson.isNullOrEmpty()) "localWithWarning" else "error"
            }
        } else {
            //Ya estoy con la app abierta. Antes de leer verifico que se cumpla el periodo de 1 hora o de lo contrario leo archivo local.
            val recentJson = settings.getLastRecent()
            if (!recentJson.isNullOrEmpty() && time.isNightTime() && time.isWithinPeriod(
                    1,
                    settings.getTimeRecents(),
                    "hrs"
                )
            ) {
                return "local"
            } else {
                if (ramdomizedWeb) { //hay conexión tengo que leer api
                    return "api"
                } else {
                    return if (!recentJson.isNullOrEmpty())"localWithWarning" else "error"
                }
            }
        }
    }

    suspend fun whereUpdateSeen(): String {
        val session: UserSession = settings.settingsRepository.getUserSession()
        // A userId of 0 means there is no logged-in user, so seens stay local.
        return if (session.userId != 0) "api" else "local"
    }
}
