/*
 * Fetches a manga font URL from settings, using the given index and the view model's manga
 * category id, then navigates to a WebContent route built from that URL.
 */
package aplicaciones.paleta.legionanimexs.navigation.viewmodel

import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.navigation.Routes

class FontUrlOpener (private val viewModel: NavigationViewModel, private val fontIndex: Int, private val navController: NavController){
    suspend fun run() {
        val linkFont = viewModel.settings.getUrlFont(fontIndex, viewModel.mangaCategoryId)
        val route = Routes.WebContent(linkFont, "Manga")
        navController.navigate(route)
    }
}
