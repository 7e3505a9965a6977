package aplicaciones.paleta.legionanimexs.awards.ui

import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.navigation.Routes

/**
 * Top bar navigation buttons: 3 (directory) and 4 (emission) go back, 5 (emission) opens the
 * release calendar.
 */
class NavigateBackAction(private val id: Int, private val navController: NavController) : () -> Unit {
    override fun invoke() {
        when (id) {
            5 -> navController.navigate(Routes.Calendar)
            else -> navController.popBackStack()
        }
    }
}
