/*
 * Turns the API service's ApiConnectionString into a GeneralResponse for callers. A Connected
 * result becomes Success only when its flag is 1. Flags 0 and -1 become Error with the server's
 * message, any other flag becomes Error with a fixed text, and Failed passes its error string
 * through unchanged.
 */
package aplicaciones.paleta.legionanimexs.prowebviews.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProvidersRepository(
    private val apiService: ProvidersApiService,
) {
    suspend fun sendReportConditionProvider(
        requestBody: ConditionProviderRequest,
    ): GeneralResponse = withContext(Dispatchers.IO){
        when (val  result = apiService.setConditionProviderApi(requestBody)) {
            is ApiConnectionString.Connected -> {
                val finalRes = result.message
                // For example, success 0 with message "x" yields Error("x"), while success 2
                // yields Error(".-.").
                when (result.success) {
                    -1 -> {
                        GeneralResponse.Error(finalRes)
                    }
                    0 -> {
                        GeneralResponse.Error(finalRes)
                    }
                    1 -> {
                        GeneralResponse.Success(finalRes)
                    }
                    else -> {
                        GeneralResponse.Error(".-.")
                    }
                }
            }
            is ApiConnectionString.Failed -> {
                GeneralResponse.Error(result.error)
            }
        }
    }

}
