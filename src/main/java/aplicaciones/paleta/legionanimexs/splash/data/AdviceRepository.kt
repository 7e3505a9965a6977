/*
 * Fetches the advice notice from AdviceApiService on the IO dispatcher and, only when the service
 * reports success 1, saves the decoded body through AutoCompletePreferences. getAdvice returns
 * nothing, so the saved preference is its only lasting effect; other outcomes leave preferences
 * unchanged.
 */
package aplicaciones.paleta.legionanimexs.splash.data

import aplicaciones.paleta.legionanimexs.core.data.preferences.AutoCompletePreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.splash.data.network.response.AdviceApiResponse
import aplicaciones.paleta.legionanimexs.splash.data.network.response.AdviceApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdviceRepository(
    private val apiService: AdviceApiService,
    private val preferences: AutoCompletePreferences
) {
    suspend fun getAdvice() {
        return withContext(Dispatchers.IO){
            when (val apiResponse = apiService.getAdviceApi()) {
                is ApiConnection.Connected -> {
                    // AdviceApiService pairs success 1 with the AdviceApiResponse body and any
                    // other code with a message String, which is why each branch casts data
                    // differently.
                    if (apiResponse.success == 1) {
                        preferences.setAdvice(apiResponse.data as AdviceApiResponse)

                    } else {
                        AdviceResponse.Error(apiResponse.data as String)
                    }
                }
                is ApiConnection.Failed -> {
                    AdviceResponse.Error(apiResponse.error)
                }
            }

        }

    }
}
