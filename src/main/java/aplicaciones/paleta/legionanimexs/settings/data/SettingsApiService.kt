package aplicaciones.paleta.legionanimexs.settings.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import com.google.gson.JsonSyntaxException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsApiService(
    private val api: SettingsApiInterface,
    private val web: UWeb
) {
    suspend fun configNotificationForNewAnime(request: ConfigRequest): ApiConnectionString {
        return withContext(Dispatchers.IO) {
            try {
                val response = api.configNotificationForNewAnime(request)
                if (response.isSuccessful) {
                    response.body()?.let {
                        ApiConnectionString.Connected(it.success, it.response)
                    } ?: ApiConnectionString.Failed("Sin Respuesta")
                } else {
                    ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
                }
            } catch (e: IOException) {
                ApiConnectionString.Failed(web.errorMessage(e))
            } catch (e: JsonSyntaxException) {
                ApiConnectionString.Failed("No se pudo procesar la información.")
            } catch (e: Exception) {
                ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
            }
        }
    }
}
