/*
 * Wraps three calls on HangManApiInterface so that each HTTP response or thrown exception comes
 * back as a result value and no error escapes. Each method switches to Dispatchers.IO, makes the
 * call, then checks in turn the success flag, a null body and finally the body's content. The two
 * list fetches return ApiConnection: code 1 carries the parsed body, code 0 carries an empty-data
 * message, and Failed reports errors. The participation post returns ApiConnectionString, whose
 * code follows the server's status field. The methods need no call order and share only the
 * injected api and web.
 */
package aplicaciones.paleta.legionanimexs.hangman.data.network.response

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.hangman.data.network.HangManApiInterface
import com.google.gson.JsonSyntaxException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HangManApiService(
    private val api : HangManApiInterface,
    private val web: UWeb,
){

    /**
     * Running on the IO dispatcher lets callers invoke this from the main thread; the result is
     * the value of the whole try/catch expression.
     */
    suspend fun getHangManListApi() = withContext(Dispatchers.IO){
        try {

            val response = api.getHangManList()
            return@withContext if(response.isSuccessful){

                val bodyResponse = response.body()

                if(bodyResponse != null){
                    // An empty animes list is reported as Connected with code 0 and a text
                    // payload, so callers must check the code before treating the payload as a
                    // HangManApiResponse.
                    if (bodyResponse.animes.isEmpty())
                        ApiConnection.Connected(
                        0,
                        "Sin datos."
                    )

                    else ApiConnection.Connected(1, bodyResponse)
                }else
                    ApiConnection.Failed("Sin Respuesta", 0)

            } else {
                // For responses outside the success range, only the status code goes into the
                // message; the error body is not read.
                ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
            }

        } catch (e: IOException) {
            // The catches are tried top to bottom, so I/O failures and JSON parse errors get their
            // own messages before the general Exception branch can take them.
            ApiConnection.Failed(web.errorMessage(e), 0)

        } catch (jsonE: JsonSyntaxException) {
            ApiConnection.Failed("No se pudo procesar la información.", 0)

        } catch (e: Exception) {
            ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
        }
    }

    /**
     * Same flow as getHangManListApi, but the emptiness check uses the questions list of the
     * puzzle response for the given anime id.
     */
    suspend fun getImagePuzzlesForAnimeApi(animeId: Int)
            = withContext(Dispatchers.IO){
        try {

            val response = api.getImagePuzzlesForAnime(animeId)
            return@withContext if(response.isSuccessful){

                val bodyResponse = response.body()

                if(bodyResponse != null){
                    if (bodyResponse.questions.isEmpty())
                        ApiConnection.Connected(
                            0,
                            "Sin datos."
                        )

                    else ApiConnection.Connected(1, bodyResponse)
                }else
                    ApiConnection.Failed("Sin Respuesta", 0)

            } else {
                ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
            }

        } catch (e: IOException) {
            ApiConnection.Failed(web.errorMessage(e), 0)

        } catch (jsonE: JsonSyntaxException) {
            ApiConnection.Failed("No se pudo procesar la información.", 0)

        } catch (e: Exception) {
            ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
        }
    }

    /**
     * Unlike the list fetches, Failed here carries no code, and any non-null body yields Connected
     * whatever its status.
     */
    suspend fun postPuzzleParticipation(puzzleId: Int, answer: String, correct : Boolean) =
        withContext(Dispatchers.IO){
            try {
                // Arguments reach the interface in the order answer, puzzleId, the literal 1,
                // correct, which differs from this method's parameter order.
                val response = api.postPuzzleParticipation(answer, puzzleId, 1, correct)
                return@withContext if(response.isSuccessful){
                    val bodyResponse = response.body()

                    if(bodyResponse != null){
                        // Status 1 maps to code 1, and any other status, for example 0 or 2, maps
                        // to code 0. The server's message is passed through in both cases.
                        if(bodyResponse.status == 1){
                            ApiConnectionString.Connected(
                                1,
                                bodyResponse.message
                            )
                        }else ApiConnectionString.Connected(
                            0,
                            bodyResponse.message
                        )
                    }else
                        ApiConnectionString.Failed("Sin Respuesta")

                }else{
                    ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
                }

            } catch (e: IOException) {
                ApiConnectionString.Failed(web.errorMessage(e))

            } catch (jsonE: JsonSyntaxException) {
                ApiConnectionString.Failed("No se pudo procesar la información.")

            } catch (e: Exception) {
                ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
            }
        }
}
