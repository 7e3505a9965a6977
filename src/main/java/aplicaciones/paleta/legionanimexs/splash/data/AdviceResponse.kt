/*
 * Sealed outcome of loading advice: an error message, or success defaulting to "ok".
 */
package aplicaciones.paleta.legionanimexs.splash.data

sealed class AdviceResponse {
    data class Error(val message: String) : AdviceResponse()
    data class Success(val message: String = "ok") : AdviceResponse()

}
