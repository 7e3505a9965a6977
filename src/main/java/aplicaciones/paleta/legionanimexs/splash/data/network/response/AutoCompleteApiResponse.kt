package aplicaciones.paleta.legionanimexs.splash.data.network.response

/**
 * Respuesta del servidor para el autocompletado.
 * Cada categoría llega como texto crudo.
 */
data class AutoCompleteApiResponse(
    val success: Int,
    val tips: String,
    val response: String,
    val recommendations: String,
    val promos: String,
    val mals: String,
    val aip: String,
    val mal: String,
    val shv: String
)
