/*
 * Advice payload: the status that AdviceApiService checks, plus the aviso notice saved on success.
 */
package aplicaciones.paleta.legionanimexs.splash.data.network.response

data class AdviceApiResponse(
    val status: Int,
    val aviso: Advice
)
