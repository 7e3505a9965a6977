package aplicaciones.paleta.legionanimexs.wallpapers.data.network.response

import aplicaciones.paleta.legionanimexs.wallpapers.data.network.WallpaperAnimeApiModel

/**
 * Mirrors the list response body: an integer success field plus the wallpapers, or the server's
 * message when success is not 1.
 */
data class AnimeWallpaperListApiResponse (
    val success: Int,
    val response: Any
)
