/*
 * Chooses where lyrics and per-anime media files come from by asking the repository for a source
 * string, then returning local data (with or without a network warning), API data, or a fixed
 * error response. Any unrecognized source string falls back to local data without a warning. Ad
 * display is decided entirely by the repository.
 */
package aplicaciones.paleta.legionanimexs.music.domain

import aplicaciones.paleta.legionanimexs.music.data.LyricsResponse
import aplicaciones.paleta.legionanimexs.music.data.MediaFilesResponse
import aplicaciones.paleta.legionanimexs.music.data.MusicRepository

class LyricsUseCase(private val repository: MusicRepository) {
    suspend operator fun invoke(): LyricsResponse {
        return when (repository.getLyricsSource()) {
            "local" -> repository.getLocalLyrics(withNetworkWarning = false)
            "localWithWarning" -> repository.getLocalLyrics(withNetworkWarning = true)
            "api" -> repository.getApiLyrics()
            "error" -> LyricsResponse.Error("Favor de conectarse a una red.")
            else -> repository.getLocalLyrics(withNetworkWarning = false)
        }
    }

    /**
     * Uses the same dispatch as invoke, but the animeId is passed both to the source lookup and to
     * whichever fetch is chosen.
     */
    suspend fun getMediaFilesByAnime(animeId: Int): MediaFilesResponse {
        return when (repository.getMediaFilesSource(animeId)) {
            "local" -> repository.getLocalMediaFiles(animeId, withNetworkWarning = false)
            "localWithWarning" -> repository.getLocalMediaFiles(animeId, withNetworkWarning = true)
            "api" -> repository.getApiMediaFiles(animeId)
            "error" -> MediaFilesResponse.Error("Favor de conectarse a una red.")
            else -> repository.getLocalMediaFiles(animeId, withNetworkWarning = false)
        }
    }

    /**
     * The repository decides from the given count whether an ad should be shown.
     */
    suspend fun showAd(count: Int): Boolean = repository.showAd(count)
}
