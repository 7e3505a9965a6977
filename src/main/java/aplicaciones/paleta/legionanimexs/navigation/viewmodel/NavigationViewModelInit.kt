/*
 * Runs the view model's startup checks in order: session first, then region. Font checks follow
 * only for a valid region, and notifications are fetched either way.
 */
package aplicaciones.paleta.legionanimexs.navigation.viewmodel

class NavigationViewModelInit(private val viewModel: NavigationViewModel) {
    suspend fun run() {

        viewModel.checkUserSession()

        viewModel.checkRegionValidity()

        // regionValid is read only after checkRegionValidity returns.
        if (viewModel.regionValid.value) {
            viewModel.checkMangaFonts()

            viewModel.checkSocialFonts()
        }

        viewModel.getNotifications()


    }
}
