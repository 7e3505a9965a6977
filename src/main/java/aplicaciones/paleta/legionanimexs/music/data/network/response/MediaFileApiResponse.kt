package aplicaciones.paleta.legionanimexs.music.data.network.response

/**
 * success is parsed as a number, so a JSON boolean there fails to parse.
 */
data class MediaFileApiResponse(
    val success: Int,
    val response: List<MediaFileApiModel>
)
