/*
 * Groups one SelectedAnime with its episodes, preview lists, request and sort flags, and options.
 * Every property is var, so any holder of the instance can reassign them.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.model

import aplicaciones.paleta.legionanimexs.core.ui.models.GeneralOption

data class SynopsisModel(
    var selectedAnime: SelectedAnime,
    var episodes: List<EpisodeModel> = ArrayList(),
    var characters: List<PreviewWithTitleModel> = emptyList(),
    var pictures: List<PreviewWithTitleModel> = emptyList(),
    var promotionals: List<PreviewWithTitleModel> = emptyList(),
    var recommendations: List<PreviewWithTitleModel> = emptyList(),
    var startRequest: Boolean = false,
    var orderAsc: Boolean = false,
    var moreOptions: List<GeneralOption> = emptyList(),
)
