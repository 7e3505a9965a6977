/*
 * Outcome of an API call: connected with untyped data, or failed with an error message and code.
 */
package aplicaciones.paleta.legionanimexs.core.domain

sealed class ApiConnection {
    data class Connected(
        val success: Int,
        val data:Any
    ) :ApiConnection()

    data class Failed(val error:String,val code:Int) :ApiConnection()
}
