/*
 * Immutable option pairing a numeric id with a name and link.
 */
package aplicaciones.paleta.legionanimexs.core.ui.models

data class GeneralOption(
    val id: Int,
    val name: String,
    val link: String
)
