package aplicaciones.paleta.legionanimexs.synopsis.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.domain.repository.EpisodeSeenWriter
import aplicaciones.paleta.legionanimexs.synopsis.data.network.request.EpisodeSeenRequest
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.EpisodeModel

/**
 * Writes the seen state to Realm first; the API is only called when that write succeeded and login
 * is required (as for marking all). The local write is kept whatever the API returns.
 */
internal suspend fun setEpisodeSeenApiOrRealmResult(
    repository: EpisodesRepository,
    episodeModel: EpisodeModel,
    updateSeen: Boolean,
    animeFavId: Int,
    updateMore: String,
    episodeRequest: EpisodeSeenRequest
): GeneralResponse = repository.episodeSeenRepository.realm.write(
    EpisodeSeenWriter(
        repository.episodeSeenRepository,
        episodeModel,
        animeFavId,
        updateSeen
    )
).let { isRealmSuccess ->
    when {
        !isRealmSuccess -> GeneralResponse.Error(
            "No fue posible el $updateMore del episodio"
        )

        // Without a session, the change stays local and reports success without any network call.
        isRealmSuccess && !repository.episodesPreferences.settings.hasSession() -> {
            repository.favoritesPreferences.resetFavoritesSection(5)
            GeneralResponse.Success("$updateMore exitoso")
        }

        else -> when (val apiResponse = repository.episodesApi.setEpisodeSeenApi(episodeRequest)) {
            is ApiConnectionString.Connected -> when (apiResponse.success) {
                1 -> {
                    repository.favoritesPreferences.resetFavoritesSection(5)
                    GeneralResponse.Success("$updateMore exitoso.")
                }

                // 0 and -1 both surface the server's own message.
                0, -1 -> GeneralResponse.Error(apiResponse.message)
                else -> GeneralResponse.Error(".-.")
            }

            is ApiConnectionString.Failed -> GeneralResponse.Error(apiResponse.error)
        }
    }
}
