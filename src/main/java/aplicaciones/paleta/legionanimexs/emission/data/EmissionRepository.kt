package aplicaciones.paleta.legionanimexs.emission.data

import aplicaciones.paleta.legionanimexs.core.data.preferences.EmissionsPreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UTokens
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.emission.data.network.response.EmissionApiModel
import aplicaciones.paleta.legionanimexs.emission.data.network.response.EmissionApiResponse
import aplicaciones.paleta.legionanimexs.emission.ui.model.EmissionModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EmissionRepository(
    private val apiService: EmissionApiService,
    val settings: EmissionsPreferences,
    private val time: UTime,
    private val web: UWeb,
    private val commonFunctions: UCommonFunctions,
    tokens: UTokens
) {

    /**
     * Returns "api", "local", "localWithWarning" or "error", as the recents repository does: a
     * forced load uses the API when connected; otherwise the stored list is used at night within
     * one hour of the last update.
     */
    suspend fun source(force: Boolean): String {
        val connected = web.isConnected()
        val lastEmission = settings.getLastEmission()
        if (!force && lastEmission.isNotEmpty() && UTime.isNightTime()
            && UTime.isWithinPeriod(1, settings.getTimeEmissions(), "hrs")
        ) {
            return "local"
        }
        return when {
            connected -> "api"
            lastEmission.isNotEmpty() -> "localWithWarning"
            else -> "error"
        }
    }

    suspend fun fetchApi(): EmissionResponse = withContext(Dispatchers.IO) {
        when (val emissions = apiService.getEmissionsApi()) {
            is ApiConnection.Connected -> {
                if (emissions.success != 1) return@withContext EmissionResponse.Error(emissions.data as String)
                val list = (emissions.data as EmissionApiResponse).response as List<*>
                val gson = Gson()
                val firstKey = UTokens.buildKey(0)
                val secondKey = UTokens.buildKey(1)
                val image = settings.sharedSettings.getMalParts(3, 0)
                val emissionList = ArrayList<Any>()
                var i = 0
                for (item in list) {
                    if (item is Map<*, *>) {
                        val emissionApi = gson.fromJson(gson.toJson(item), EmissionApiModel::class.java)
                        // Image hosts alternate between the two keys, as in the directory
                        val cache = if (i % 2 == 0) firstKey else secondKey
                        i++
                        emissionList.add(
                            EmissionModel(
                                id = emissionApi.id,
                                imgUrlCdn = UCommonFunctions.resolveImageUrl(cache + emissionApi.imgUrl, image, emissionApi.imgExtra, emissionApi.posExtra),
                                name = emissionApi.nombre,
                                japanese = emissionApi.japones,
                                alternative = emissionApi.alternativo,
                                seens = commonFunctions.formatNumberString(emissionApi.visitas.toString()),
                                kindAnime = emissionApi.tipo,
                                dayOfWeek = dayName(emissionApi.dayOfWeek)
                            )
                        )
                    }
                }
                settings.setLastEmission(emissionList)
                settings.setTimeEmissions()
                EmissionResponse.Success(emissionList, "", settings.sharedSettings.getImageShow())
            }

            is ApiConnection.Failed -> EmissionResponse.Error(emissions.error)
        }
    }

    suspend fun fetchLocal(warning: Boolean): EmissionResponse = withContext(Dispatchers.IO) {
        val type = object : TypeToken<List<EmissionModel>>() {}.type
        val list: List<EmissionModel> = Gson().fromJson(settings.getLastEmission(), type)
        EmissionResponse.Success(
            list,
            if (warning) "Favor de conectarse a una red." else "",
            settings.sharedSettings.getImageShow()
        )
    }

    /** ISO day number (1 = lunes ... 7 = domingo) to its name; anything else gives "". */
    private fun dayName(day: Int?): String =
        listOf("Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado", "Domingo").getOrElse((day ?: 0) - 1) { "" }
}
