/*
 * Turns the awards service's connection results into responses for the UI, running each call on
 * the IO dispatcher. getAwardsApi reads the service's success code to decide what the data holds:
 * 1 means an award body, which is copied into AwardModel objects, and 0 or -1 means a message
 * string. exhcangeAwardApi first reads the stored bearer token and session flag from the settings,
 * and calls the service only when both are present. Failures from the service pass their error
 * text straight through as Error responses.
 */
package aplicaciones.paleta.legionanimexs.awards.data

import aplicaciones.paleta.legionanimexs.awards.data.network.AwardsApiService
import aplicaciones.paleta.legionanimexs.awards.data.network.response.AwardApiResponse
import aplicaciones.paleta.legionanimexs.awards.ui.model.AwardModel
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AwardsRepository(
    private val apiService: AwardsApiService,
    private val settings: SharedSettingsRepository
) {
    suspend fun isValidRegion(): Boolean = settings.isValidRegion()

    suspend fun getBlur(): Int = settings.getBlur()

    suspend fun getAwardsApi(): AwardsResponse = withContext(Dispatchers.IO){
        when(val response = apiService.getAwardsApi()){
            is ApiConnection.Connected -> when(response.success) {
                1 -> {
                    val list = (response.data as AwardApiResponse).awards
                    val newList = ArrayList<AwardModel>()

                    for(item in list) {
                        newList.add(
                            AwardModel(
                                name = item.name,
                                description = item.description,
                                url = item.url,
                                price = item.price,
                                id = item.id,
                                limited = item.limited,
                                animeId = item.animeId
                            )
                        )
                    }
                    AwardsResponse.Success(newList)
                }
                -1, 0 -> AwardsResponse.Error(response.data as String)
                else -> AwardsResponse.Error(".-.")
            }
            is ApiConnection.Failed -> AwardsResponse.Error(response.error)
        }
    }

    suspend fun exhcangeAwardApi(awardId: Int): GeneralResponse = withContext(Dispatchers.IO) {
        val token = settings.getBearer()

        // Returning here skips the network request when the token is blank or the settings report
        // no session.
        if (token.isBlank() || !settings.hasSession()) {
            return@withContext GeneralResponse.Error("Se necesita iniciar sesion para esta operación.")
        }

        when (val response = apiService.exchangeAward(awardId, token)) {
            is ApiConnectionString.Connected -> when (response.success) {
                1 -> GeneralResponse.Success(response.message)
                -1, 0 -> GeneralResponse.Error(response.message)
                else -> GeneralResponse.Error(".-.")
            }

            is ApiConnectionString.Failed -> GeneralResponse.Error(response.error)
        }
    }
}
