/*
 * Immutable holder pairing an anime's string identifiers and name with an integer preview.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.model

data class AleatoryAnimeModel(
    val id: String,
    val malId: String,
    val name: String,
    val preview: Int,
)
