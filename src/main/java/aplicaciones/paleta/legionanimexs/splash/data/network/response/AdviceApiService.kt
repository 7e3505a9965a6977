/*
 * Calls AdviceApiInterface.getAdvice on the IO dispatcher and maps the HTTP result to an
 * ApiConnection. A successful response with a body becomes Connected, while an HTTP error or an
 * empty body becomes Failed with code 0 and a message. AdviceRepository then reads success and
 * data from the Connected case.
 */
package aplicaciones.paleta.legionanimexs.splash.data.network.response

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.splash.data.network.AdviceApiInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdviceApiService(private val api: AdviceApiInterface) {
    suspend fun getAdviceApi(): ApiConnection {
        return withContext(Dispatchers.IO) {
            val response = api.getAdvice()
            if (response.isSuccessful) {
                val base = response.body()
                if (base != null) {
                    // Status 0 and 1 both map to success 1 carrying the whole body; any other
                    // status, for example 2, yields Connected(2, message String), which the
                    // repository treats as an error.
                    when (base.status) {

                        1,
                        0 -> {
                            ApiConnection.Connected(1, base)
                        }
                        else -> {
                            ApiConnection.Connected(base.status, "No fue posible obtener aviso")
                        }
                    }
                } else {
                    ApiConnection.Failed("Sin Respuesta", 0)
                }
            } else {
                // The HTTP code is appended to the message, so a 500 reply ends with ": 500".
                ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
            }
        }
    }
}
