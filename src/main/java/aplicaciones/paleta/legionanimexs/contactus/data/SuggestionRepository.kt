/*
 * Turns the result of sending a suggestion into a GeneralResponse on the IO dispatcher. A
 * Connected result is mapped by its success code, and a Failed result becomes an Error carrying
 * its error text.
 */
package aplicaciones.paleta.legionanimexs.contactus.data

import aplicaciones.paleta.legionanimexs.contactus.data.network.SuggestionRequest
import aplicaciones.paleta.legionanimexs.contactus.data.network.response.SuggestionsApiService
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SuggestionRepository(
    private val apiService: SuggestionsApiService,
){
    suspend fun sendSuggestionToApi(request: SuggestionRequest): GeneralResponse {
        return withContext(Dispatchers.IO) {
            // Any success code outside -1..1, e.g. 2, gives an Error with a fixed placeholder text
            // and drops the server message.
            when(val result = apiService.sendSuggestionApi(request)) {
                //-1 => Fallo -
                //0 => Fallo 0
                //1 => Enviado +
                is ApiConnectionString.Connected -> when(result.success){
                    -1 -> GeneralResponse.Error( result.message ) // -
                    0 -> GeneralResponse.Error( result.message ) // 0
                    // Only code 1 produces Success. Both failure codes keep the server's message
                    // for display.
                    1 -> GeneralResponse.Success( result.message ) // +
                    else -> GeneralResponse.Error( ".-." ) // .-.
                }
                is ApiConnectionString.Failed -> GeneralResponse.Error( result.error )
            }
        }
    }
}
