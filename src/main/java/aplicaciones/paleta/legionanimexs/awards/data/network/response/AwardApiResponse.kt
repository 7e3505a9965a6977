/*
 * Holds the award list that Gson reads from the response's awards key.
 */
package aplicaciones.paleta.legionanimexs.awards.data.network.response

data class AwardApiResponse(
    val awards: List<AwardApiModel>
)
