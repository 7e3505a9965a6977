/*
 * Pairs a nullable character entry with its role string.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

data class CharactersApiModel (
    val character: CharacterApiModel?,
    val role: String
)
