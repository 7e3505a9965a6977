/*
 * Shows one hangman question inside a Scaffold whose top bar pops the navigation back stack. The
 * body picks a loading spinner, the question view or a not-found text from HangManViewModel state.
 * AppStateViewModel supplies dark mode, the user-made hangman theme, the top bar colors and the
 * value collected from its alert flow, which is drawn as the background image. A result dialog
 * appears while an answer is marked checked, and the alert's confirm path enables the hint only
 * through the rewarded-ad helper's onShown callback.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors
import aplicaciones.paleta.legionanimexs.core.utils.rewards.RewardedAdsHelper
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel.HangManViewModel

/**
 * The title parameter is only shown in the top bar, and the screen recomposes whenever any of the
 * collected flows or the model's state values change.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HangManQuestionScreen(
    navController: NavController,
    model: HangManViewModel,
    title: String,
    appStateViewModel: AppStateViewModel
) {
    // Declared and then assigned on the next line, and read only as the snackbar's isWarning flag.
    val darkModeSource: Boolean

    // Reading .value from collectAsState subscribes this composition, so a dark-mode change
    // triggers a recomposition that reads it again.
    darkModeSource = appStateViewModel.darkMode.collectAsState().value
    // The theme's background colors the whole Box and is passed to both the question view and the
    // result dialog, so a theme change restyles all three.
    val hangmanThemeCreatedByUser by appStateViewModel.hangmanThemeViewModel.state.collectAsState()

    // Kept as a State object and read through .value inside the content lambda, so only that
    // lambda observes it.
    val backgroundBitmap = appStateViewModel.alert.collectAsState()
    val colors: TopAppBarColors = topAppBarColors(appStateViewModel)
    val context = LocalContext.current
    // remember keeps one helper for the life of this composition, so the ad-confirm callback
    // always uses the same instance instead of a new one per recomposition.
    val rewardedAdsHelper = remember { RewardedAdsHelper(context) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = title) },
                navigationIcon = {
                    IconButton(
                        onClick = { navController.popBackStack() }
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Menu hamburguesa"
                        )
                    }
                },
                colors = colors
            )
        }, content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(hangmanThemeCreatedByUser.background)
                    .padding(paddingValues)
            ) {
                // Box stacks its children in order, so this is drawn first and everything that
                // follows appears on top of it.
                BackgroundImageView(backgroundBitmap.value)

                // Loading takes precedence: the question view is shown once loading ends and a
                // question is current (the list holds only the ones after it). With none, the
                // not-found text shows.
                if (model.isLoading.value) {
                    // Fills the whole Box while loading, and the question view is not composed at
                    // all in that time.
                    CircularProgressIndicator(modifier = Modifier.fillMaxSize())
                } else if (model.getCurrentQuestion().id != -1) {
                    // An id of -1 marks that there is no current question, which sends control to
                    // the not-found text below.
                    HangManQuestionView(
                        viewModel = model,
                        colors = hangmanThemeCreatedByUser
                    )
                } else {
                    // Shown only when loading has ended and the current question carries the -1
                    // id.
                    Text(text = "No se encontraron preguntas")
                }
                // Aligned to the Box centre and drawn above the question content; the dark-mode
                // flag is what decides its warning style.
                SnackBarView(
                    snackMessage = model.snackBarViewModel.message,
                    modifier = Modifier.align(Alignment.Center),
                    isWarning = darkModeSource
                )
                // The dialog stays up as long as this flag is true, and the next branch is
                // re-evaluated on every recomposition.
                if (model.isAnswerChecked.value) {
                    // Setting isAnswerChecked to false on dismiss is what removes the dialog; won
                    // and answer are read from the model at the moment of composition.
                    HangManDialog(
                        colors = hangmanThemeCreatedByUser,
                        won = model.isAnswerCorrect.value,
                        answer = model.typedAnswer.value,
                        onDismissRequest = {
                            model.isAnswerChecked.value = false
                        }
                    )
                }
                // The confirm button does not show the answer directly. It hands turning the hint
                // on to the rewarded-ad helper as its callback. Declining clears the hangman cache
                // instead.
                AlertView(
                    alert = model.alertViewModel.getMessage(),
                    confirmText = stringResource(R.string.watch_a_video),
                    onConfirmClick = {
                        model.alertViewModel.hide()
                        val action = {
                            model.isHintEnabled.value = true
                        }
                        rewardedAdsHelper.showRewarded(onShown = action)
                    },
                    dismissText = stringResource(R.string.no_thanks),
                    onDismissButtonClick = {
                        model.alertViewModel.hide()
                        model.resetHangManCache()
                    },
                    onDismissClick = { model.alertViewModel.hide() }
                )
            }
        }
    )
}
