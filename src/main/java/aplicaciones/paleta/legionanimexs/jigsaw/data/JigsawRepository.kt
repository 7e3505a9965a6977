/*
 * Reports a finished jigsaw puzzle to the server and turns the outcome into a GeneralResponse.
 * Without a session it reports success locally and makes no network call; otherwise it passes the
 * token to JigsawApiService and maps the result code or failure text.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.data

import aplicaciones.paleta.legionanimexs.core.data.preferences.GamesPreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.jigsaw.data.network.JigsawApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JigsawRepository(
    private val apiService: JigsawApiService,
    private val settings: GamesPreferences
) {
    suspend fun sendJigsawComplete(): GeneralResponse = withContext(Dispatchers.IO) {
        val token = settings.sharedSettingsRepository.getSession().authToken
        // A blank token still counts as a completed puzzle, so players with no session get the
        // same success message.
        if (token.isBlank()) {
            return@withContext GeneralResponse.Success("¡Rompecabezas Completado!")
        }

        if (!settings.sharedSettingsRepository.hasSession()) {
            return@withContext GeneralResponse.Success("¡Rompecabezas Completado!")
        }

        when (val result = apiService.onJigsawComplete(token)) {
            is ApiConnectionString.Connected -> {
                // JigsawApiService only produces 1 or 0 here, so the -1 and else branches stay
                // unreached with it.
                when(result.success) {
                    1 -> GeneralResponse.Success("¡Rompecabezas Completado!")
                    0 -> GeneralResponse.Error(result.message)
                    -1 -> GeneralResponse.Error(result.message)
                    else -> GeneralResponse.Error(".-.")
                }
            }
            is ApiConnectionString.Failed -> GeneralResponse.Error(result.error)
        }
    }
}
