/*
 * Chooses where wallpaper lists come from. The repository names a source as a string, and each
 * method maps that name to a local read (with or without a warning flag), an API fetch, or an
 * error response. Any unrecognised name falls back to a local read without a warning.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.domain

import aplicaciones.paleta.legionanimexs.wallpapers.data.PhotoCollectionResponse
import aplicaciones.paleta.legionanimexs.wallpapers.data.WallpapersRepository
import aplicaciones.paleta.legionanimexs.wallpapers.data.WallpapersResponse

class WallpaperUseCase(
    val repository: WallpapersRepository
) {
    suspend operator fun invoke(): WallpapersResponse {

        // The "error" case builds its response here without calling the repository, and its
        // message asks the user, in Spanish, to connect to a network.
        return when (repository.getDataSource()) {
            "localWithWarning" -> repository.getWallpapersFromLocal(true)
            "local" -> repository.getWallpapersFromLocal(false)
            "api" -> repository.getWallpapersFromApi()
            "error" -> WallpapersResponse.Error("Favor de conectarse a una red.")
            else -> repository.getWallpapersFromLocal(false)
        }
    }

    suspend fun getWallpapersByAnime(id: Int): PhotoCollectionResponse {
        return when (repository.getDataSourceByAnime(id)) {
            "localWithWarning" -> repository.getWallpapersByAnimeFromLocal(id, true)
            "local" -> repository.getWallpapersByAnimeFromLocal(id, false)
            "api" -> repository.getWallpapersByAnimeFromApi(id)
            "error" -> PhotoCollectionResponse.Error("Favor de conectarse a una red.")
            else -> repository.getWallpapersByAnimeFromLocal(id, false)
        }
    }
}
