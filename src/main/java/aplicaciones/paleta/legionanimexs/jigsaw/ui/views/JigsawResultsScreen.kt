/*
 * Shows the summary of a completed jigsaw, and obtaining JigsawViewModel triggers the completion
 * report as a side effect. A centred column stacks the title, the optional picture, the time, the
 * piece count, a loading spinner and the Ok button, and the snack bar sits over it at the bottom
 * of the enclosing Box.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.views

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.jigsaw.ui.viewmodel.JigsawViewModel
import coil.compose.AsyncImage

/**
 * Shared content slot for the Ok button; as a top-level value, the same lambda instance is passed
 * on every recomposition.
 */
val okButtonLambda: @Composable RowScope.() -> Unit = { Text("Ok") }

/**
 * Result of a finished jigsaw: the picture, the time it took and the number of pieces. The
 * completion is reported by the destination's JigsawViewModel; Ok goes back.
 */
@Composable
fun JigsawResultsScreen(
    navHostController: NavHostController,
    navTime: String,
    pieces: Int,
    imageUri: Uri?
) {
    // Scoped to the current navigation entry, so the view model, and the report its init sends, is
    // created once per visit rather than on each recomposition.
    val viewModel = hiltViewModel<JigsawViewModel>()
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("¡Rompecabezas Completado!", style = MaterialTheme.typography.titleLarge)
            imageUri?.let {
                AsyncImage(model = it, contentDescription = "Rompecabezas", modifier = Modifier.size(200.dp))
            }
            Text("Tiempo: $navTime")
            Text("Piezas: $pieces")
            // Reading the state value here subscribes this composable, so the spinner disappears
            // when the view model clears loadingState.
            if (viewModel.loadingState.value) CircularProgressIndicator()
            Button(onClick = { navHostController.popBackStack() }, content = okButtonLambda)
        }
        SnackBarView(
            snackMessage = viewModel.snackBarViewModel.message,
            modifier = Modifier.align(Alignment.BottomCenter),
            isWarning = false
        )
    }
}
