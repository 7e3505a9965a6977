/*
 * Two-way result, success or error, each carrying only a message string.
 */
package aplicaciones.paleta.legionanimexs.core.domain

sealed class GeneralResponse {
    data class Success(val message:String) :GeneralResponse()
    data class Error(val message: String) :GeneralResponse()
}
