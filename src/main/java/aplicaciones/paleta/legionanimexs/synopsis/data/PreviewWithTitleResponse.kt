package aplicaciones.paleta.legionanimexs.synopsis.data

sealed class PreviewWithTitleResponse{
    /**
     * List<*> leaves the element type unchecked, so readers must cast each item themselves.
     */
    data class Success(
        val previewWithTitle: List<*>,
        val warning: String,
        val fromApi: Boolean
    ): PreviewWithTitleResponse()
    data class Error(
        val message:String,
        val fromApi: Boolean
    ): PreviewWithTitleResponse()
}
