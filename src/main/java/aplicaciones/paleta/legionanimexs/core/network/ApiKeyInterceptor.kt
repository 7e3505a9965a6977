package aplicaciones.paleta.legionanimexs.core.network

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

/**
 * Adds the "apyki" field to the JSON body of every POST request; other methods pass through
 * unchanged.
 */
class ApiKeyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val originalBody = request.body

        // A body of unknown length reports -1 here, so it is replaced with a new body rather than
        // merged.
        if (request.method == "POST") {
            // Verificar si el cuerpo existe y no está vacío
            if (originalBody == null || originalBody.contentLength() <= 0) {

                // Crear un nuevo JSON Body con APYKI si no tiene contenido
                val newJsonBody = JSONObject().apply {
                    put("apyki", "YOUR_API_KEY")
                }

                val requestBody = newJsonBody.toString().toRequestBody("application/json".toMediaType())

                // The new body always sends application/json, whatever the original content type
                // was.
                request = request.newBuilder()
                    .post(requestBody)
                    .build()

                return chain.proceed(request)
            }

            // Leer el contenido del cuerpo existente
            val buffer = Buffer()
            // Reads the whole body into memory to get its text.
            originalBody.writeTo(buffer)
            val bodyString = buffer.readUtf8()

            // Validar que bodyString no esté vacío
            if (bodyString.isBlank()) {
                // A non-empty body of only whitespace fails here instead of being replaced.
                throw JSONException("El cuerpo de la solicitud está vacío o no contiene datos válidos.")
            }

            val jsonObject = try {
                // Only a JSON object is accepted; a top-level array fails.
                JSONObject(bodyString)
            } catch (e: JSONException) {
                throw JSONException("El cuerpo de la solicitud no es un JSON válido. Error: ${e.message}")
            }

            // Agregar 'apyki' al JSON
            jsonObject.put("apyki", "YOUR_API_KEY")

            // put() overwrites any "apyki" value the caller already sent.
            val newRequestBody = jsonObject.toString().toRequestBody("application/json".toMediaType())

            request = request.newBuilder()
                .post(newRequestBody)
                .build()

            return chain.proceed(request)
        }

        // Si no es POST, no modificar nada
        return chain.proceed(request)
    }
}
