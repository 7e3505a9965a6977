/*
 * Turns the service's ApiConnection result into a GratitudeResponse for the UI, and passes through
 * the region check from shared settings. The service's success code decides how its data is read.
 * Code 1 carries the parsed body, and each entry becomes a PatreonModel with a tier icon and a
 * member-since label. Codes -1 and 0 carry a message string. A Failed connection passes its error
 * text straight through. The mapping runs on the IO dispatcher.
 */
package aplicaciones.paleta.legionanimexs.gratitude.data

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.gratitude.data.network.response.GratitudeApiResponse
import aplicaciones.paleta.legionanimexs.gratitude.data.network.response.GratitudeApiService
import aplicaciones.paleta.legionanimexs.gratitude.ui.models.PatreonModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GratitudeRepository(
    private val apiService: GratitudeApiService,
    private val settings: SharedSettingsRepository
) {
    suspend fun isValidRegion(): Boolean = settings.isValidRegion()

    suspend fun getPatreonsromApi(): GratitudeResponse = withContext(Dispatchers.IO) {
        when (val apiConnection = apiService.getPatreonsApi()) {
            is ApiConnection.Connected -> {
                // The code also fixes the type of data: 1 means a GratitudeApiResponse, while -1
                // and 0 mean a plain message String.
                when (apiConnection.success) {
                    -1 -> GratitudeResponse.Error(apiConnection.data as String)
                    0 -> GratitudeResponse.Error(apiConnection.data as String)
                    1 -> {
                        val msg = apiConnection.data as GratitudeApiResponse
                        val patreons = ArrayList<PatreonModel>().apply {
                            // The year is the text before the first '-' in createdAt, so
                            // "2021-05-03" gives "2021". A blank createdAt gives "", which leaves
                            // the label as "Miembro desde ".
                            msg.patreons.forEach { p ->
                                val member: String = if(p.createdAt.isBlank()) "" else p.createdAt.split("-").firstOrNull() ?: ""
                                // The tier is matched case-insensitively, and a null or unknown
                                // tier gets the silver icon.
                                add(PatreonModel(
                                    image = when(p.patreonTier?.lowercase()) {
                                        "diamond"   -> R.drawable.ic_diamond
                                        "gold"      -> R.drawable.ic_gold
                                        else        -> R.drawable.ic_silver
                                    },
                                    name = p.name,
                                    createdAt = "Miembro desde $member"
                                ))
                            }
                        }
                        GratitudeResponse.Success(patreons)
                    }
                    else -> GratitudeResponse.Error(".-.")
                }
            }
            is ApiConnection.Failed -> GratitudeResponse.Error(apiConnection.error)
        }
    }
}
