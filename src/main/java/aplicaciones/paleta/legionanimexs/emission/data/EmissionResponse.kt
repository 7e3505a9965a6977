/*
 * Result of loading emissions: either an error message, or items with an optional warning and an
 * image flag.
 */
package aplicaciones.paleta.legionanimexs.emission.data

sealed class EmissionResponse
{
    data class Error(val message: String) : EmissionResponse()
    data class Success(
        val emission: List<Any>,
        val warning: String?,
        val showImage: Boolean,
    ) : EmissionResponse()
}
