/*
 * Holds a fromExtraImg flag together with an array of cdnParts strings.
 */
package aplicaciones.paleta.legionanimexs.core.ui.models

data class MalParts(
    val fromExtraImg: Boolean,
    val cdnParts: Array<String>
)
