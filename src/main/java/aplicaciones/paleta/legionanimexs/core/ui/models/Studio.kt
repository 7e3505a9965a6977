/*
 * Pairs a studio name with its numeric id; equality compares both.
 */
package aplicaciones.paleta.legionanimexs.core.ui.models

data class Studio(
    val name: String,
    val id: Int
)
