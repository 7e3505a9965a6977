/*
 * Top-level response body whose data array lists character-and-role entries.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

data class CharactersApiResponse (
    val data: List<CharactersApiModel>
)
