/*
 * String-based call outcome: a success code with a message, or an error string alone.
 */
package aplicaciones.paleta.legionanimexs.core.domain

sealed class ApiConnectionString {

    data class Connected(
        val success: Int,
        val message: String
    ) :ApiConnectionString()

    data class Failed(val error:String) :ApiConnectionString()
}
