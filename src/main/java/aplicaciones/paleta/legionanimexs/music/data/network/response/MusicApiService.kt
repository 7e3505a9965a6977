/*
 * Runs two network calls on the IO dispatcher and turns every outcome into an ApiConnection, so no
 * exception reaches the caller. A non-successful HTTP code or an empty body becomes Failed.
 * Otherwise the result is Connected: it carries the whole MusicApiResponse when success is 1, or
 * only its response cast to String for any other value. Transport errors, JSON errors and any
 * other exception become Failed with a message.
 */
package aplicaciones.paleta.legionanimexs.music.data.network.response

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.music.data.network.MusicApiInterface
import com.google.gson.JsonSyntaxException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicApiService(
    val apiInterface: MusicApiInterface,
    val webUtils: UWeb
) {
    suspend fun getOpedsApi(): ApiConnection =
        withContext(Dispatchers.IO) {
            try {
                val response = apiInterface.getOpedsApi()

                // The branches are checked from top to bottom, so an error code fails before the
                // body is read, and the null check must come before the !! calls below.
                when {
                    !response.isSuccessful -> ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
                    response.body() == null -> ApiConnection.Failed("Sin Respuesta", 0)
                    // With success 1 the whole body is kept so the caller can read the list; with
                    // success 0, for example, the else branch passes on only the message string.
                    response.body()!!.success == 1 -> ApiConnection.Connected(
                        success = response.body()!!.success,
                        data = response.body()!!
                    )
                    else -> ApiConnection.Connected(
                        success = response.body()!!.success,
                        data = response.body()!!.response as String
                    )
                }

            } catch (e: IOException) {
                ApiConnection.Failed(webUtils.errorMessage(e), 0)
            } catch (e: JsonSyntaxException) {
                ApiConnection.Failed("No se pudo procesar la información.", 0)
            } catch (e: Exception) {
                // This also catches the ClassCastException thrown when response is not a String in
                // the else branch.
                ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
            }
        }

    /**
     * Maps the response the same way as getOpedsApi, but the request depends on id.
     */
    suspend fun getMediaFilesApi(id: Int): ApiConnection =
        withContext(Dispatchers.IO) {
            try {
                val response = apiInterface.getMediaFilesApi(id)

                when {
                    !response.isSuccessful -> ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
                    response.body() == null -> ApiConnection.Failed("Sin Respuesta", 0)
                    response.body()!!.success == 1 -> ApiConnection.Connected(
                        success = response.body()!!.success,
                        data = response.body()!!
                    )
                    else -> ApiConnection.Connected(
                        success = response.body()!!.success,
                        data = response.body()!!.response as String
                    )
                }

            } catch (e: IOException) {
                ApiConnection.Failed(webUtils.errorMessage(e), 0)
            } catch (e: JsonSyntaxException) {
                ApiConnection.Failed("No se pudo procesar la información.", 0)
            } catch (e: Exception) {
                ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
            }
        }
}
