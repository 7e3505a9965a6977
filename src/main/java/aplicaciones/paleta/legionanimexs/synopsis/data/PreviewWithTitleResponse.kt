/*
 * Sealed outcome of loading preview-with-title items: Success holds the list and a warning, Error
 * holds a message, and both carry fromApi.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data

import aplicaciones.paleta.legionanimexs.synopsis.ui.model.PreviewWithTitleModel

sealed class PreviewWithTitleResponse{
    data class Success(
        val warning: String,
        val previewWithTitle: List<PreviewWithTitleModel>,
        val fromApi: Boolean
    ): PreviewWithTitleResponse()
    data class Error(
        val message:String,
        val fromApi: Boolean
    ): PreviewWithTitleResponse()
}
