/*
 * Pairs a title with a mutable ArrayList of EpisodeModel entries.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.model

data class TitleModel(
    val title: String,
    val episodes: ArrayList<EpisodeModel>,
)
