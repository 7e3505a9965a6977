/*
 * Parsed list response holding a status value and the returned anime entries.
 */
package aplicaciones.paleta.legionanimexs.hangman.data.network.response

data class HangManApiResponse(
    val status : Int,
    val animes : List<HangManAnimeApiModel>,
)
