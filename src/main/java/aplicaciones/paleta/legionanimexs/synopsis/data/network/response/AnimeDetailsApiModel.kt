/*
 * Pairs one anime's details with the list of its episodes in a single payload.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response

data class AnimeDetailsApiModel(
    val anime: AnimeInfoApiModel,
    val episodes: List<EpisodesApiModel>
)
