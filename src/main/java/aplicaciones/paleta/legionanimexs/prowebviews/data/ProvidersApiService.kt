/*
 * Sends a condition-provider report through the injected API interface on the IO dispatcher and
 * folds every outcome into an ApiConnectionString. A successful HTTP response with a body becomes
 * Connected, carrying the body's success flag and response text; a missing body, a non-2xx status
 * or an exception becomes Failed with a message.
 */
package aplicaciones.paleta.legionanimexs.prowebviews.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.utils.UWeb

import com.google.gson.JsonSyntaxException

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProvidersApiService(
    private val apiInterface: ProvidersApiInterface,
    private val web: UWeb,
) {
    suspend fun setConditionProviderApi(
        requestBody: ConditionProviderRequest
    ): ApiConnectionString = withContext(Dispatchers.IO){
        try {
            val response = apiInterface.setConditionProvider(requestBody)
            if (response.isSuccessful) {
                // Connected is returned for any success value, leaving ProvidersRepository to
                // decide which flags count as success.
                response.body()?.let { res ->
                    if (res.success == 1) {
                        ApiConnectionString.Connected( res.success , res.response )
                    } else {
                        ApiConnectionString.Connected( res.success , res.response )
                    }
                } ?: ApiConnectionString.Failed("Sin Respuesta")
            } else {
                // A 404 status, for example, yields Failed("Error en la respuesta: 404").
                ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
            }
        } catch (e: IOException) {
            // I/O failures take their text from UWeb.errorMessage; this catch and the JSON one
            // come before the final Exception catch, which would otherwise take them.
            ApiConnectionString.Failed(web.errorMessage(e))
        } catch (e: JsonSyntaxException) {
            ApiConnectionString.Failed("No se pudo procesar la información.")
        } catch (e: Exception) {
            ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
        }
    }



}
