package aplicaciones.paleta.legionanimexs.synopsis.data

import aplicaciones.paleta.legionanimexs.core.data.preferences.AutoCompletePreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.EpisodesPreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.EpisodesApiService
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan.CharactersApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan.PVApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan.PicturesApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan.RecommendsApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.PreviewWithTitleModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EpisodesRepository (
    private val episodesApi: EpisodesApiService,
    private val episodesPreferences: EpisodesPreferences
) {
    suspend fun getMalData(animeId: Int, page: Int, query: String): PreviewWithTitleResponse {
        // Page 1 maps to pictures (type 0), page 2 to characters, page 3 to promos and page 4 to
        // recommendations.
        val type = page - 1
        return if (Functions.isConnectedToInternet){
            getMalDataFromApi(animeId, type, query, page)
        } else {
            getMalDataFromLocal(page, query)
        }
    }
    
    private suspend fun getMalDataFromApi(animeId: Int, type: Int, query: String,
                                          page: Int): PreviewWithTitleResponse = withContext(Dispatchers.IO) {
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
                        // Only a successful reply is cached. It is stored under the same query and
                        // page keys that the offline path reads, and an unknown type stores an
                        // empty list.
                        episodesPreferences.saveMalData(data, query, page)
                        PreviewWithTitleResponse.Success("", data, true)
                    }
                    else -> PreviewWithTitleResponse.Error(".-.", true)
                }
            }
        }
    }
    
    private suspend fun getMalDataFromLocal(page: Int, query: String): PreviewWithTitleResponse = withContext(Dispatchers.IO) {
        val response = episodesPreferences.getMalData(page, query)
        // A missing cache is an error, not an empty success. The false flag marks results that
        // come from local storage.
        if (response.isBlank()){ return@withContext PreviewWithTitleResponse.Error("", false) }
        val data = stringToPreviewsWithTitle(response)
        if (data.isNotEmpty()){
            return@withContext PreviewWithTitleResponse
                .Success("Favor de conectarse a una red.", data, false)
        }
        PreviewWithTitleResponse.Error("", false)
    }
    
    private fun stringToPreviewsWithTitle(json: String): List<PreviewWithTitleModel> {
        // The TypeToken carries the element type past generic erasure, so Gson builds
        // PreviewWithTitleModel objects instead of maps.
        val listType = object : TypeToken<List<PreviewWithTitleModel>>() {}.type
        return Gson().fromJson(json, listType)
    }
    
    private fun picturePreviews(data: Any?, type: Int): List<PreviewWithTitleModel> {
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
        return (data as? PVApiResponse)?.data?.promo?.let { animeList ->
            var count = 0
            animeList.mapNotNull { promo ->
                if (promo.trailer.images.imageUrl?.contains("banned", true) != true) {
                    // Counts only kept promos, so ids run 1..n without gaps.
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
                val ids = AutoCompletePreferences.getIdPairs()
                // Assumes the id table holds 3194 "malId-localId" entries in ascending malId
                // order, so the last and first entries bound every id that can be found.
                val lastId = lastSegment(ids[3193])[0].toInt()
                val firstId = lastSegment(ids[0])[0].toInt()
                animeList.mapNotNull {
                    val malId = it.entry.malId
                    val exist = lastId >= malId && malId >= firstId
                    // An id outside that range gets 0 and is dropped. Example: if lastId is 50000,
                    // malId 30000 is above 25000, so the search starts at index 3193.
                    val calcId = if (!exist) 0
                    else if (malId > lastId /2) findRecommendId(ids, malId, 3193 downTo 0)
                    else findRecommendId(ids, malId, 0 until 3194)
        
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
     * Returns the local id of the first entry whose malId matches, or 0 when none does. Entries
     * that do not split into exactly two segments are skipped.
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
     * Splits on "-" and drops trailing empty segments: "12-34-" gives ["12", "34"]. A string with
     * no non-empty segment gives an empty list.
     */
    private fun lastSegment(text: String): List<String>{
        val dash = text.split("-")
        val last = dash.indexOfLast { it.isNotEmpty() }
        return if (last < 0) emptyList()
        else dash.subList(0, last + 1)
    }
}
