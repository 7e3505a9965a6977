/*
 * Sealed outcome of loading autocomplete data: an error message, or success defaulting to "ok".
 */
package aplicaciones.paleta.legionanimexs.splash.data

sealed class AutoCompleteResponse {
    data class Error(val message: String) : AutoCompleteResponse()
    data class Success(val message: String = "ok") : AutoCompleteResponse()

}
