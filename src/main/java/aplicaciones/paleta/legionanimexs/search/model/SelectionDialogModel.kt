/*
 * Pairs a text with an id and an integer position, immutably.
 */
package aplicaciones.paleta.legionanimexs.search.model

data class SelectionDialogModel(
    val text: String,
    val id: String,
    val position: Int
)
