package aplicaciones.paleta.legionanimexs.music.data.network.response

/**
 * success is parsed as a number, so a JSON boolean there fails to parse.
 */
data class MediaFileApiResponse(
    val success: Int,
    // The files, or the server's message when success is not 1.
    val response: Any
)
