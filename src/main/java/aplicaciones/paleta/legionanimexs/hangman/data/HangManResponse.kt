/*
 * Results of fetching hangman anime data: Success holds the API models plus a warning string, and
 * Error holds just a message.
 */
package aplicaciones.paleta.legionanimexs.hangman.data

sealed class HangManResponse {
    data class Success(val animes: List<aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManAnimeApiModel>, val warning: String) :
        HangManResponse()

    data class Error(val message: String) : HangManResponse()
}
