/*
 * Shows the FAQ page in a Scaffold whose top bar has a fixed Spanish title and a back arrow that
 * pops the navigation back stack. FaqView draws the body and receives the scaffold's inner
 * padding, which keeps its content clear of the bar.
 */
package aplicaciones.paleta.legionanimexs.faq

import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

@Composable
fun FaqScreen(navController: NavController) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Preguntas Frecuentes") },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            navController.popBackStack()
                        }
                    ) {
                        BackArrowIcon()
                    }
                },
                colors = AppTheme.primaryTopAppBarColors(),
            )
        },
    ) { innerPadding ->

        FaqView(innerPadding)
    }
}
