/*
 * Builds the synopsis screen by collecting dark mode, the synopsis theme colours and a background
 * bitmap from the app-state view model, loading the theme once and forwarding lifecycle events to
 * the synopsis view model. Inside a full-size box painted with the theme background, it shows
 * either a loading indicator or the tabbed synopsis and episodes view. On top of that it layers a
 * snackbar, an alert, a picture-options dialog and a rating dialog, each shown according to state
 * held in the synopsis view model.
 */
package aplicaciones.paleta.legionanimexs.synopsis

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.SynopsisWithEpisodesTabsView
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab.RatingDialog

@Composable
fun SynopsisScreen(
    model: SynopsisViewModel,
    appStateViewModel: AppStateViewModel
) {
    // Until the source emits, the screen renders with dark mode off; each later emission triggers
    // a recomposition.
    val darkMode = appStateViewModel.darkModeSource.collectAsState(initial = false).value
    val synopsisTheme =
        appStateViewModel.synopsisThemeViewModel.theme.collectAsState().value
    // The value collected from the alert flow is passed on as the tabs view's background bitmap.
    val bitmap =
        appStateViewModel.alert.collectAsState().value
    val appBarColors = topAppBarColors(viewModel = appStateViewModel)
    val context = LocalContext.current
    // Keyed on Unit, so the theme load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        appStateViewModel.loadSynopsisTheme()
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner: if the owner changes, onDispose removes the old observer
    // before a new one is added, so events are not delivered twice or kept after the screen
    // leaves.
    DisposableEffect(lifecycleOwner) {
        // Forwards lifecycle events of the screen owner to the view model
        val observer = LifecycleEventObserver { _, event ->
            model.onLifecycleEvent(event)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = synopsisTheme.background,
                shape = RectangleShape,
            )
    ) {
        // Only one of the loading indicator and the tabs view is composed at a time.
        if(model.isLoading.value){
            NowLoading(
                modifier = Modifier.fillMaxSize()
            )
        }else {
            SynopsisWithEpisodesTabsView(
                colors = synopsisTheme,
                darkMode = darkMode,
                viewModel = model,
                backgroundBitmap = bitmap,
                topAppBarColors = appBarColors,
                isExpanded = appStateViewModel.isTelevision()
            )
        }
        // Children declared after the main content draw above it in the Box; the snackbar's
        // warning style follows dark mode.
        SnackBarView(snackMessage = model.snackBar.message, modifier = Modifier.align(Alignment.Center), isWarning = darkMode)
        // Both the confirm button and dismissal hide the alert.
        AlertView(
            model.alert.getMessage(),
            stringResource(id = R.string.title_ok_button),
            { model.alert.hide() },
            onDismissClick = { model.alert.hide() }
        )
        // The option list is rebuilt on each composition: with a preview kind of 0 it holds two
        // entries (indices 0 and 1), while a kind of 3 adds the MyAnimeList entry at index 2.
        if(model.isPreviewVisible.value){
            val title = stringResource(id = R.string.title_picture_dialog)
            val previewOptions = mutableListOf<String>(
                "Guardar Imagen",
                "Hacer Rompecabezas"
            )
            if (model.previewState.value.kind > 0)
                previewOptions.add("Ver Info en MyAnimeList")
            // The option's position is the preview action: 0 save, 1 jigsaw, 2 MyAnimeList.
            AlertDialog(
                onDismissRequest = { model.setPreviewVisible(false, null) },
                confirmButton = {},
                title = { Text(title) },
                text = {
                    androidx.compose.foundation.layout.Column {
                        // Each button runs its action with the current context before closing the
                        // preview, just as an outside dismissal would close it.
                        previewOptions.forEachIndexed { option, label ->
                            TextButton(onClick = { model.onPreviewAction(option, context); model.setPreviewVisible(false, null) }) { Text(label) }
                        }
                    }
                }
            )
        }
        // No dismiss callback is passed here, so the dialog stays until isRatingBusy turns false.
        if(model.isRatingBusy.value){
            RatingDialog(
                onSubmit = { rating -> model.sendRating(rating) },
                colors = synopsisTheme
            )
        }
    }
}
