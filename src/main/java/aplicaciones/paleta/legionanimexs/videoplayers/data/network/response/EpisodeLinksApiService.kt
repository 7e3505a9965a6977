/*
 * Calls one of the two episode link endpoints on the IO dispatcher and turns the outcome into an
 * ApiConnection. A successful body with success equal to 1 is passed on whole, while any other
 * success value passes response on as a message string. Empty bodies, HTTP error codes and thrown
 * exceptions all become Failed with a user-facing message and code 0.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.data.network.response

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.videoplayers.data.network.EpisodeLinksApiInterface
import com.google.gson.JsonSyntaxException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EpisodeLinksApiService(
    private val api: EpisodeLinksApiInterface,
    private val web: UWeb
) {

    suspend fun getEpisodeLinksApi(
        episodeName: String,
        episodeId: Int,
        animeId: Int,
        byLanguage: Boolean
    ): ApiConnection {
        return withContext(Dispatchers.IO) {
            try {
                // When byLanguage is true, the anime id and episode name route is used; otherwise
                // only episodeId is sent and the other arguments are ignored.
                val episodeLinksApiResponse = if (byLanguage) {
                    api.getEpisodeLinksLang(animeId, episodeName)
                } else {
                    api.getEpisodeLinks(episodeId)
                }

                if (episodeLinksApiResponse.isSuccessful) {
                    val responseBody = episodeLinksApiResponse.body()
                    if (responseBody != null) {
                        if (responseBody.success == 1) {

                            ApiConnection.Connected(responseBody.success, responseBody)

                        } else ApiConnection.Connected(responseBody.success, responseBody.response as String)

                    } else ApiConnection.Failed("Sin Respuesta", 0)
                } else {
                    ApiConnection.Failed(
                        "Error en la respuesta: ${episodeLinksApiResponse.code()}",
                        0
                    )
                }
            } catch (e: IOException) {
                // Network failures take their message from UWeb.errorMessage.
                ApiConnection.Failed(web.errorMessage(e), 0)
            } catch (e: JsonSyntaxException) {
                // Gson reports malformed JSON this way; the catch-all below handles everything
                // else.
                ApiConnection.Failed("No se pudo procesar la información.", 0)
            } catch (e: Exception) {
                ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
            }
        }
    }
}
