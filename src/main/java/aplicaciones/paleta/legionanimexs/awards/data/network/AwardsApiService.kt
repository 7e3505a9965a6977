/*
 * Wraps the Retrofit awards endpoints so that each call returns a connection result instead of
 * throwing. Both methods run on the IO dispatcher and check the HTTP status and the body. Error
 * status codes, missing bodies and thrown exceptions become Failed results with a message. The
 * listing call reports code 1 with the body, or code 0 with a message when the list is empty. The
 * exchange call reports code 1 or 0 from the body's status, along with its message.
 */
package aplicaciones.paleta.legionanimexs.awards.data.network

import aplicaciones.paleta.legionanimexs.awards.data.AwardsApiInterface
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import com.google.gson.JsonSyntaxException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AwardsApiService(
    private val api: AwardsApiInterface,
    private val webUtils: UWeb
) {
    suspend fun getAwardsApi(): ApiConnection {
        return withContext(Dispatchers.IO) {
            try {
                val response = api.getAwards()
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        // An empty list is not an HTTP error, but it is reported as code 0 with a
                        // message string in place of the body. The repository reads that string as
                        // error text.
                        if (body.awards.isEmpty()) {
                            ApiConnection.Connected(0, "Sin collecionables.")
                        } else {
                            ApiConnection.Connected(1, body)
                        }
                    } else {
                        ApiConnection.Failed("Sin Respuesta", 0)
                    }
                } else {
                    ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
                }
            } catch (e: IOException) {
                ApiConnection.Failed(webUtils.errorMessage(e), 0)
            } catch (e: com.google.gson.JsonSyntaxException) {
                ApiConnection.Failed("No se pudo procesar la información.", 0)
            } catch (e: Exception) {
                ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
            }
        }
    }
    suspend fun exchangeAward(awardId: Int, token: String): ApiConnectionString {
        return withContext(Dispatchers.IO) {
            try {
                // The interface takes the token first and the award id second, the reverse of this
                // method's parameters.
                val response = api.exchangeAward(token, awardId)
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        // Any status other than 1, including -1, is reported as code 0 with the
                        // server's message.
                        if (body.status == 1) {
                            ApiConnectionString.Connected(1, body.message)
                        } else {
                            ApiConnectionString.Connected(0, body.message)
                        }
                    } else {
                        ApiConnectionString.Failed("Sin Respuesta")
                    }
                } else {
                    ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
                }
            } catch (e: IOException) {
                ApiConnectionString.Failed(webUtils.errorMessage(e))
            } catch (e: JsonSyntaxException) {
                ApiConnectionString.Failed("No se pudo procesar la información.")
            } catch (e: Exception) {
                ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
            }
        }
    }
}
