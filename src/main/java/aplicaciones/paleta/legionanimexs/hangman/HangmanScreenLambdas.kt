/*
 * Holds the hangman screen's top bar pieces as reusable composable lambdas: a fixed "Ahorcado"
 * title and the shared back arrow icon.
 */
package aplicaciones.paleta.legionanimexs.hangman

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon

object HangmanScreenLambdas {
    val titleLambda: @Composable () -> Unit = {
        Text(
            text = "Ahorcado"
        )
    }
    val backIconLambda: @Composable () -> Unit = {
        BackArrowIcon()
    }
}
