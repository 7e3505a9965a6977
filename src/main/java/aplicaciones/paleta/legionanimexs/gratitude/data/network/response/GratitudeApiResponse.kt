/*
 * Response body holding the list of patreon entries parsed from JSON.
 */
package aplicaciones.paleta.legionanimexs.gratitude.data.network.response

data class GratitudeApiResponse(
    val patreons: List<PatreonApiModel>
)
