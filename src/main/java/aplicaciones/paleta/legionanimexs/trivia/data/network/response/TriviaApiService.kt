/*
 * Wraps three trivia network calls so that each runs on the IO dispatcher and returns a result
 * object instead of throwing. A successful response with usable data gives Connected with code 1.
 * No data, or a status other than 1, gives Connected with code 0. A missing body, an HTTP error or
 * a caught exception gives Failed with a Spanish user-facing message.
 */
package aplicaciones.paleta.legionanimexs.trivia.data.network.response

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.trivia.data.TriviaApiInterface
import aplicaciones.paleta.legionanimexs.trivia.data.network.request.TriviaParticipateRequest
import com.google.gson.JsonSyntaxException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TriviaApiService(private val api: TriviaApiInterface, private val web: UWeb) {

    /**
     * Returns Connected(1, body) only when the body holds at least one question. An empty list
     * becomes Connected(0, "Sin datos.") rather than a failure, so callers can tell "no questions"
     * from a network error.
     */
    suspend fun getAllQuestions(sessionId: String, lastId: Int, resetSession: Boolean?): ApiConnection {
        return withContext(Dispatchers.IO) {
            try {
                val response = api.getTriviaQuestions(sessionId, lastId, resetSession)
                // Any response that is not successful becomes Failed with the HTTP code in the
                // text, for example "Error en la respuesta: 404".
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        if (body.questions.isEmpty()) ApiConnection.Connected(0, "Sin datos.")
                        else ApiConnection.Connected(1, body)
                    } else
                        ApiConnection.Failed("Sin Respuesta", 0)
                } else
                    ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)

            } catch (ioException: IOException) {
                // IOException covers connection and timeout errors, and web.errorMessage builds
                // its text. The two specific catches must stay before Exception, or the general
                // branch would take them.
                ApiConnection.Failed(web.errorMessage(ioException), 0)
            } catch (json: JsonSyntaxException) {
                ApiConnection.Failed("No se pudo procesar la información.", 0)
            } catch (e: Exception) {
                ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
            }
        }
    }

    /**
     * Unlike getAllQuestions, emptiness here is judged by body.status and not by the question. Any
     * status other than 1, such as 0 or 2, gives Connected(0, "Sin datos.") and drops the
     * question.
     */
    suspend fun getNextQuestion(sessionId: String, position: String, sizeQuestions: Int, resetSession: Boolean?): ApiConnection {
        return withContext(Dispatchers.IO) {
            try {
                val response = api.getTriviaSession(sessionId, position, sizeQuestions, resetSession)
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null)
                        if (body.status == 1)
                            ApiConnection.Connected(1, body)
                        else
                            ApiConnection.Connected(0, "Sin datos.")
                    else
                        ApiConnection.Failed("Sin Respuesta", 0)
                } else
                    ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)

            } catch (ioException: IOException) {
                ApiConnection.Failed(web.errorMessage(ioException), 0)
            } catch (json: JsonSyntaxException) {
                ApiConnection.Failed("No se pudo procesar la información.", 0)
            } catch (e: Exception) {
                ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
            }
        }
    }


    /**
     * Both status branches keep the server's message, so only the 1 or 0 code separates status 1
     * from any other status. Failed here carries just a message.
     */
    suspend fun sendAnswer(sessionId: String, answer: TriviaParticipateRequest): ApiConnectionString {
        return withContext(Dispatchers.IO) {
            try {
                val response = api.postTriviaParticipation(sessionId, answer)
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        if (body.status == 1)
                            ApiConnectionString.Connected(1, body.message)
                        else
                            ApiConnectionString.Connected(0, body.message)
                    } else
                        ApiConnectionString.Failed("Sin Respuesta")
                } else
                    ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")

            } catch (ioException: IOException) {
                ApiConnectionString.Failed(web.errorMessage(ioException))
            } catch (json: JsonSyntaxException) {
                ApiConnectionString.Failed("No se pudo procesar la información.")
            } catch (e: Exception) {
                ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
            }
        }
    }
}
