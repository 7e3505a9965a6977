/*
 * Calls the emission endpoint once and turns each outcome into an ApiConnection instead of
 * throwing. Bodies are split on their success flag. HTTP errors and missing bodies become Failed
 * with code 0. Network IOExceptions become Failed with code 1, using UWeb's message. Only
 * coroutine cancellation escapes.
 */
package aplicaciones.paleta.legionanimexs.emission.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.emission.data.network.EmissionApiInterface

import com.google.gson.JsonSyntaxException

import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

class EmissionApiService(
    val api: EmissionApiInterface,
    val web: UWeb
)
{

    suspend fun getEmissionsApi() : ApiConnection
    {
        return try
        {
            val response = api.getEmission()

            if (response.isSuccessful)
            {
                val body = response.body()

                if (body != null)
                {
                    // A flag of 1 passes the whole body on. Any other value, such as 0, passes
                    // only the body's response field as the message.
                    if (body.success == 1)
                    {
                        ApiConnection.Connected(body.success, body)
                    }

                    else
                    {
                        val message = body.response
                        // If response is not a String, this cast throws ClassCastException, and
                        // the final catch turns that into the generic retry message.
                        ApiConnection.Connected(body.success, message as String)
                    }
                }

                else
                {
                    ApiConnection.Failed("Sin Respuesta", 0)
                }
            }
            else
            {
                ApiConnection.Failed(
                    "Error en la respuesta: ${response.code()}",
                    0
                )
            }
        }
        catch (e : IOException)
        {
            // Code 1 marks network failures. Every other failure path in this method uses 0.
            ApiConnection.Failed(web.errorMessage(e), 1)
        }
        catch (e : JsonSyntaxException)
        {
            ApiConnection.Failed("No se pudo procesar la información.", 0)
        }
        catch (e : CancellationException)
        {
            // This rethrow lets coroutine cancellation propagate. It must stay ahead of the
            // generic Exception catch, which would otherwise swallow it.
            throw e
        }
        catch (e : Exception)
        {
            ApiConnection.Failed(
                "Hubo un error, intente nuevamente por favor.",
                0
            )
        }
    }
}
