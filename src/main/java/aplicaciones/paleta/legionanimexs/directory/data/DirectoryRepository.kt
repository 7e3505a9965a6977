/*
 * Loads anime directory listings either from the remote API or from cached preferences, and wraps
 * the resulting DirectoryModel lists in a DirectoriesResponse. whereGetDataDirectories chooses a
 * source as one of "api", "local", "localWithWarning" or "error", based on connectivity, the
 * stored cache and the time of day. Callers then use getDirectoriesFromApi or
 * getDirectoryFromLocal. The API path maps raw map items to models, filters adult content, and
 * writes lists and module values through DirectoriesPreferences, which the local path later reads
 * back as JSON. Both fetch methods run on the IO dispatcher.
 */
package aplicaciones.paleta.legionanimexs.directory.data

import android.text.TextUtils
import aplicaciones.paleta.legionanimexs.core.data.preferences.DirectoriesPreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UTokens
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.directory.data.network.response.DirectoriesApiResponse
import aplicaciones.paleta.legionanimexs.directory.data.network.response.DirectoryApiModel
import aplicaciones.paleta.legionanimexs.directory.data.network.response.DirectoryApiService
import aplicaciones.paleta.legionanimexs.directory.ui.model.DirectoryModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DirectoryRepository(
    private val apiService: DirectoryApiService,
    val settings: DirectoriesPreferences,
    time: UTime,
    private val web: UWeb,
    private val commonFunctions: UCommonFunctions,
    tokens: UTokens
) {

    /**
     * Persists the plain list only when isSavePreferences is set, and forwards non-null mal and
     * aip values to modules 21 and 20. Studios are stored only for page 0, so later pages never
     * replace them. This uses the page argument, not the request's own page.
     */
    suspend fun setDirectoryPreferences(directories: DirectoriesApiResponse, directory: List<DirectoryModel>,
                                         isSavePreferences : Boolean, betterLatino : Boolean, page : Int){
        if (isSavePreferences)
            settings.setPlainDirectories(directory, betterLatino)
        directories.mal?.let{ settings.sharedSettings.setModules(21, it) }
        directories.aip?.let{ settings.sharedSettings.setModules(20, it) }
        if (page == 0)
            directories.studios?.let{ settings.setStudios(it)}
    }
    suspend fun getDirectoriesFromApi(
        searchRequest: DirectorySearchRequest,
        isSavePreferences : Boolean,
        betterLatino : Boolean,
        page : Int
    ): DirectoriesResponse {
        return withContext(Dispatchers.IO) {
            val directories = apiService.getDirectoriesApi(searchRequest)
            // The success code of a Connected result decides how data is read. For -1 and 0, data
            // is a message string. For 1, it is a DirectoriesApiResponse. Any other code yields a
            // fixed error text.
            when (directories) {
                is ApiConnection.Connected -> {

                    val directory = directories.data
                    val code = directories.success
                    if (code == -1) return@withContext DirectoriesResponse.Error(directory as String)
                    // Code 0 means nothing was returned. An empty message is replaced by a
                    // default, and with betterLatino a note about the language is appended.
                    if (code == 0) {
                        var err = directory as String
                        if (TextUtils.isEmpty(err))
                            err = "Ya no hay más directorios por cargar"
                        err += if (betterLatino) {
                            " o no existe en idioma Latino (solo japonés)."
                        } else
                            ""
                        return@withContext DirectoriesResponse.Error(err)
                    }
                    if (code != 1) return@withContext DirectoriesResponse.Error(".-.")
                    
                    val directoriesData = directory as DirectoriesApiResponse
                    val image = settings.sharedSettings.getMalParts(3, 0)
                    val showAdultContent = settings.sharedSettings.getAdultContent()

                    // Items that are not maps are skipped. Each map is round-tripped through Gson
                    // JSON to build a DirectoryApiModel.
                    val list = directoriesData.response as List<*>
                    val directoryList: MutableList<DirectoryModel> = ArrayList()
                    val gson = Gson()
                    val firstKey = UTokens.buildKey(0)
                    val secondKey = UTokens.buildKey(1)


                    var i = 0
                    for (item in list) {
                        if (item is Map<* , * >) {
                            val jsonString = gson.toJson(item)
                            val directoryApi = gson.fromJson(jsonString, DirectoryApiModel::class.java)
                            // Image hosts alternate between the two keys
                            val cache = if(i % 2 == 0) firstKey else secondKey
                            val urlImage = cache + directoryApi.imgUrl
                            // The counter advances for every map item, including ones the adult
                            // filter drops next. The key pattern therefore follows server order:
                            // items 0, 2 and 4 use the first key even if item 1 is filtered out.
                            i++
                            val url = UCommonFunctions.resolveImageUrl(urlImage, image, directoryApi.imgExtra, directoryApi.posExtra)
                            // When adult content is off, only items with kindContent 0 are kept.
                            if (!showAdultContent && directoryApi.kindContent != 0) continue
                            directoryList.add(
                                DirectoryModel(
                                    id = directoryApi.id,
                                    imgUrlCdn = url,
                                    name = directoryApi.nombre,
                                    japanese = directoryApi.japones,
                                    alternative = directoryApi.alternativo,
                                    kindContent = directoryApi.kindContent,
                                    seens = commonFunctions.formatNumberString(directoryApi.visitas.toString()),
                                    kindAnime = directoryApi.tipo,
                                    imgExtra = directoryApi.imgExtra,
                                    posExtra = directoryApi.posExtra
                                )
                            )

                        }
                    }
                    // Runs after the loop, so the list saved to preferences is the already
                    // filtered one.
                    setDirectoryPreferences(directoriesData, directoryList, isSavePreferences, betterLatino, page)

                    // The first page of a search is cached under a key built from all its filters
                    if (searchRequest.limit == 24 && searchRequest.page == 0) {
                        var finalSearch = ""
                        // The search text is lowercased with the default locale, so the key does
                        // not depend on letter case. An empty search leaves the srch_ segment
                        // blank.
                        if (searchRequest.search.isNotEmpty())
                            finalSearch = searchRequest.search.lowercase(Locale.getDefault())

                        // With betterLatino, the genre filter is prefixed first with 41 and then
                        // with 100. An empty genre becomes "100,41," and "5" becomes "100,41,5".
                        // This assigns to searchRequest.genre, so the caller's request object
                        // keeps the change.
                        if (betterLatino) {
                            if (!searchRequest.genre.contains("41")) {
                                searchRequest.genre = "41,${searchRequest.genre}"
                            }
                            if (!searchRequest.genre.contains("100")) {
                                searchRequest.genre = "100,${searchRequest.genre}"
                            }
                        }

                        // Every filter field is part of the key, so requests that differ in any
                        // single field are cached under separate entries.
                        val format = "pg_${searchRequest.page}_lim_${searchRequest.limit}_ord_${searchRequest.orderBy}" +
                                "_gen_${searchRequest.genre}_yr_${searchRequest.year}_typ_${searchRequest.type}_stat_${searchRequest.status}" +
                                "_let_${searchRequest.letter}_srch_${finalSearch}_seas_${searchRequest.season}_notg_${searchRequest.notGenre}" +
                                "_stu_${searchRequest.studio}_dur_${searchRequest.duration}_lan_${searchRequest.language}"

                        settings.setCommonSearches(directoryList, format)
                    }
                    val image_show = settings.sharedSettings.getImageShow()
                    DirectoriesResponse.Success(
                        warning = "",
                        recents = directoryList,
                        showImage = image_show
                    )
                }
                is ApiConnection.Failed -> {
                    // A failed connection passes its error text through unchanged.
                    DirectoriesResponse.Error(directories.error)
                }
            }
        }
    }

    suspend fun getDirectoryFromLocal(
        searchRequest: DirectorySearchRequest,
        alsoAdults: Boolean,
        showNsfw: Boolean,
        isNetWorkConnected: Boolean
    ): DirectoriesResponse {
        return withContext(Dispatchers.IO) {
            // Only the cached string is used here. The boolean half of the pair, which depends on
            // alsoAdults, is ignored.
            val json = getLastDirectory(searchRequest, alsoAdults, showNsfw).second
            // Adult items are shown only when the adult setting is on and getNewsAvailable returns
            // exactly "1".
            var toAdult = settings.sharedSettings.getAdultContent()
            if (toAdult)
                if (settings.sharedSettings.getNewsAvailable() != "1")
                    toAdult = false
            val gson = Gson()
            // TypeToken keeps the generic List type, so Gson builds DirectoryModel elements rather
            // than raw maps.
            val type = object : TypeToken<List<DirectoryModel>>() {}.type
            val list: List<DirectoryModel> = gson.fromJson(json, type)
            var filteredList = list
            if (!toAdult) {
                filteredList = ArrayList()
                for (model in list)
                    if (model.kindContent == 0)
                        (filteredList as ArrayList<DirectoryModel>).add(model)
            }
            val showImage = settings.sharedSettings.getImageShow()
            // The empty warning is used only when the device is offline and the cached text is
            // non-empty. In every other case the connect-to-network message is attached, still
            // inside a Success result.
            if (!isNetWorkConnected && json!!.isNotEmpty()) {
                DirectoriesResponse.Success("", filteredList, showImage)
            } else {
                DirectoriesResponse.Success("Favor de conectarse a una red.", filteredList, showImage)
            }
        }
    }
    suspend fun getLastDirectory(searchRequest: DirectorySearchRequest, alsoAdults: Boolean, showNsfw: Boolean): Pair<Boolean, String?> {
        val directory = settings.getPlainDirectories(showNsfw)
        // The flag is true only when the stored string is non-empty and alsoAdults is set. The
        // string is returned either way, so callers can test its emptiness separately.
        return Pair(!TextUtils.isEmpty(directory) && alsoAdults && directory!!.length > 0, directory)
    }

    suspend fun whereGetDataDirectories(
        isRecent: Boolean,
        searchRequest: DirectorySearchRequest,
        alsoAdults: Boolean,
        showNsfw: Boolean,
    ): String {
        val (isDirNotNull, directories) = getLastDirectory(searchRequest, alsoAdults, showNsfw)
        val isNetWorkConnected = web.isConnected()
        // For recent listings, checks run in order: offline, then usable cache, then API. Being
        // offline therefore gives "error" even when a cache exists.
        return if (isRecent) {
            when {
                !isNetWorkConnected -> "error"
                isDirNotNull -> "local"
                else -> "api"
            }
        } else {
            when {
                // For other listings, this tests the raw cached string, not the
                // alsoAdults-dependent flag. A non-empty cache during night time yields "local"
                // without checking connectivity. Otherwise the API wins when connected. For
                // example, daytime and online with a cache gives "api", while offline with a cache
                // gives "localWithWarning".
                TextUtils.isEmpty(directories) || !UTime.isNightTime() -> {
                    when {
                        isNetWorkConnected -> "api"
                        !TextUtils.isEmpty(directories) -> "localWithWarning"
                        else -> "error"
                    }
                }
                else -> "local"
            }
        }
    }

}
