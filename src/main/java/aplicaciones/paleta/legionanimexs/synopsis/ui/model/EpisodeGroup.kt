/*
 * Bundles a titled list of episodes with an expansion flag that starts collapsed.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.model

data class EpisodeGroup(
    val title: String,
    val episodes: List<EpisodeModel>,
    val isExpanded: Boolean = false
)
