/*
 * Holds one anime's numeric id and name as parsed from the API.
 */
package aplicaciones.paleta.legionanimexs.hangman.data.network.response

data class HangManAnimeApiModel(
    val id : Int,
    val name : String,
)
