/*
 * Requests autocomplete data from AutoCompleteApiService on the IO dispatcher and, when the
 * reply's success is 1, hands the body to AutoCompletePreferences.setAutoCompleteAndMoreData.
 * getAutoComplete returns Unit, so callers see the result only through preferences; failed calls
 * and non-1 codes write nothing.
 */
package aplicaciones.paleta.legionanimexs.splash.data

import aplicaciones.paleta.legionanimexs.core.data.preferences.AutoCompletePreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.splash.data.network.response.AutoCompleteApiResponse
import aplicaciones.paleta.legionanimexs.splash.data.network.response.AutoCompleteApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoCompleteRepository(
    private val apiService: AutoCompleteApiService,
    private val preferences: AutoCompletePreferences
) {
    suspend fun getAutoComplete() {
        return withContext(Dispatchers.IO) {
            when (val apiResponse = apiService.getAutoCompleteApi()) {
                is ApiConnection.Connected -> {
                    // data is cast to AutoCompleteApiResponse only when success is 1 and to String
                    // otherwise, so the service must keep that pairing or the cast throws
                    // ClassCastException.
                    if (apiResponse.success == 1) {
                        preferences.setAutoCompleteAndMoreData(apiResponse.data as AutoCompleteApiResponse)

                    } else {
                        AutoCompleteResponse.Error(apiResponse.data as String)
                    }
                }
                is ApiConnection.Failed -> {
                    AutoCompleteResponse.Error(apiResponse.error)
                }
            }


        }
    }
}
