package aplicaciones.paleta.legionanimexs.music.data.network.response

/**
 * A success value of 1 is the only one treated as a usable list; any other carries the server's
 * message in response.
 */
data class MusicApiResponse(
    val success: Int,
    val response: Any
)
