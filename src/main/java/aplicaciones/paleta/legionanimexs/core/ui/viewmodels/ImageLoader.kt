/*
 * Collects the repository image flow and passes each bitmap to the view model through
 * ImageCollector.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

private class ImageLoader(
    private val viewModel: AppStateViewModel
) {
    suspend fun load() {
        viewModel.settingsRepository.getImage().collect(ImageCollector(viewModel))
    }
}
