/*
 * Response pairing an integer success code with a plain string payload.
 */
package aplicaciones.paleta.legionanimexs.core.domain

data class ApiResponse (
    val success: Int,
    val response:String
)
