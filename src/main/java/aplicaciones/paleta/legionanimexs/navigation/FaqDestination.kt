/*
 * Draws the FAQ destination by handing the shared NavHostController to FaqScreen; the animation
 * scope and back stack entry fit the graph's call shape but go unused.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.faq.FaqScreen

/**
 * Holds only the controller reference, so it keeps no state between the compositions that build
 * it.
 */
class FaqDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // FaqScreen receives the NavController, so it does its own navigation.
        FaqScreen(navController)
    }
}
