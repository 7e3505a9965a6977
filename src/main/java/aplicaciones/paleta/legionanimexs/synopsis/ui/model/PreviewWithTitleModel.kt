/*
 * Pairs integer identifiers, title and subtitle with preview and full link strings plus a kind
 * code.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.model

data class PreviewWithTitleModel(
    val id: Int,
    val malId: Int,
    val title: String,
    val subTitle: String,
    val linkPreview: String,
    val linkFull: String,
    val kind: Int
)
