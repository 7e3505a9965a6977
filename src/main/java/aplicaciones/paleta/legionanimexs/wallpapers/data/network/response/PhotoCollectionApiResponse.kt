package aplicaciones.paleta.legionanimexs.wallpapers.data.network.response

import aplicaciones.paleta.legionanimexs.wallpapers.data.network.PhotoCollectionApiModel

/**
 * Body of wallpapersByAnime: an integer success field plus the anime's wallpapers, or the server's
 * message when success is not 1.
 */
data class PhotoCollectionApiResponse(
    val success: Int,
    val response: Any
)
