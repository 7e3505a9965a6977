package aplicaciones.paleta.legionanimexs.trivia.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.trivia.ui.theme.TriviaTheme
import aplicaciones.paleta.legionanimexs.trivia.ui.viewmodel.TriviaViewModel

import coil.compose.AsyncImage

/**
 * Composable de la pantalla principal de pregunta en el modo trivia.
 *
 * Esta pantalla muestra una pregunta a la vez, incluyendo su descripción, imagen opcional
 * y las opciones de respuesta. También incluye un temporizador regresivo, botón para enviar
 * la respuesta, y maneja diferentes estados como carga, mensajes o resultado de respuesta.
 *
 * @param model ViewModel que contiene el estado y la lógica de negocio para las preguntas trivia.
 * @param navController Controlador de navegación utilizado para navegar entre pantallas.
 * @param title Categoría seleccionada para el quiz trivia.
 * @param difficulty Dificultad seleccionada para el quiz trivia.
 *
 */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuestionScreen(
    model: TriviaViewModel,
    navController: NavController,
    title : String,
    difficulty : String,
    appStateViewModel: AppStateViewModel
) {
    // The dark-mode flag starts as false and stays false until darkModeSource emits, so the first
    // frame can use the light colours.
    val isDarkMode by appStateViewModel.darkMode.collectAsState()
    val theme by appStateViewModel.triviaThemeViewModel.state.collectAsState()
    val colors = topAppBarColors(appStateViewModel)
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        stringResource(R.string.triviaTitle)
                    )
                },
                navigationIcon = {
                    IconButton(onClick = {
                        navController.popBackStack()
                    }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "snackBack"
                        )
                    }
                },
                colors = colors
            )
        }
    ) { innerPadding ->
        // Caja principal que contiene todo el layout de la pantalla
        Box(
            modifier = Modifier
                .fillMaxSize()  // Ocupa todo el tamaño disponible del padre
                .background(theme.background)  // Fondo con el color del tema
                .padding(innerPadding),  // Aplica el padding provisto por el Scaffold
        ) {
            // Si el ViewModel indica que se está cargando algo, se muestra un indicador de progreso
            if (model.isLoading.value) {
                // While loading, the progress indicator replaces TriviaQuestionView entirely, so
                // the question view leaves composition and its effects are cancelled.
                CircularProgressIndicator(modifier = Modifier.fillMaxSize())
            } else {
                // Si no está cargando, se muestra la pregunta actual
                TriviaQuestionView(model, title, difficulty,theme)
            }
            // The snackbar is drawn after the content inside the Box, so it sits above the
            // question, pinned to the top centre.
            SnackBarView(model.snackBar.message, modifier = Modifier.align(Alignment.TopCenter), isDarkMode)
            // The result dialog is drawn last and stays visible as long as isAnswerSubmitted is
            // true. Dismissing it calls resetTriviaCache, while confirming pops the back stack and
            // leaves this screen.
            if (model.isAnswerSubmitted.value) {
                TriviaDialog(
                    colors = theme,
                    iconType = model.lastAnswerCode.intValue,
                    title = model.resultMessage.value,
                    answer = model.correctAnswerText.value,
                    onNextQuestion = { model.isAnswerSubmitted.value = false; model.resetAnswer() },
                    onExitGame = { navController.popBackStack() }
                )


            }
        }
    }
}

/**
 * Contenido principal de la pantalla de pregunta trivia.
 *
 * Componente que muestra la pregunta actual con imagen opcional, el listado de respuestas en formato de RadioButton,
 * el temporizador de tiempo restante y un botón para enviar la respuesta.
 *
 * @param model ViewModel que proporciona el estado actual y la lógica para la trivia.
 * @param title Categoría del quiz, mostrada como encabezado.
 * @param difficulty Nivel de dificultad del quiz, mostrada junto a la categoría.
 * @param colors Colores del tema de la trivia.
 *
 */

@Composable
fun TriviaQuestionView(model: TriviaViewModel, title: String, difficulty: String, colors: TriviaTheme) {
    // The timer and selection are collected here, so each countdown tick and each selection change
    // recomposes this view.
    val remainingTime by model.countdownSecondsState.collectAsState()
    val selectedAnswer by model._selectedOptionState.collectAsState()
    var question = rememberUpdatedState(model.currentQuestion.value)
    var questionImg = question.value.imgUrl
    var questionTxt = question.value.question

    // Keyed on Unit, the countdown starts once each time this view enters composition, not on
    // recomposition. Because the loading branch removes the view, startCountdown runs again
    // whenever loading finishes and the view comes back.
    LaunchedEffect(Unit) {
        model.startCountdown()
    }

    LaunchedEffect(model.currentQuestion.value){
        questionImg = model.currentQuestion.value.imgUrl
        questionTxt = model.currentQuestion.value.question
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .verticalScroll(rememberScrollState())
            .padding(dimensionResource(R.dimen.Padding)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The banner is inside the scrolling column, so it scrolls away with the question instead
        // of staying fixed.
        BannerManagerView(modifier = Modifier.fillMaxWidth())
        Text(
            text = "$title - $difficulty",
            modifier = Modifier.fillMaxWidth(),
            color = colors.texts,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge,
        )

        // The timer card takes half the width and is pushed to the end edge, leaving the start
        // side empty.
        Card(
            modifier = Modifier
                .padding(5.dp)
                .fillMaxWidth(0.5f)
                .align(Alignment.End),
            shape = RoundedCornerShape(3.dp),
            colors = CardDefaults.cardColors(
                containerColor = colors.card,
                contentColor = colors.texts,
            ),
            elevation = CardDefaults.cardElevation( // Agregamos elevación aquí
                defaultElevation = 6.dp
            )
        ) {
            Column(
                modifier = Modifier.padding(dimensionResource(R.dimen.Padding)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.remainingTime),
                    color = colors.texts,
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.padding(bottom = dimensionResource(R.dimen.StandarPadding))
                )
                // The remaining seconds are shown as the raw number from the model, with no
                // formatting. For example, 15 renders as "15".
                Text(
                    text = remainingTime.toString(),// Texto numérico
                    color = colors.texts,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineSmall,
                )
                HorizontalDivider(
                    modifier = Modifier.wrapContentWidth(),
                    thickness = 1.dp,
                    color = colors.divider
                )
            }
        }

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(3.dp),
            shape = RoundedCornerShape(3.dp),
            colors = CardDefaults.cardColors(
                containerColor = colors.card,
                contentColor = colors.texts,
            ),
            elevation = CardDefaults.cardElevation( // Agregamos elevación aquí
                defaultElevation = 2.dp
            )
        ) {
            Column(
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.SmallPadding))
            ) {
                Text(
                    text = questionTxt,
                    modifier = Modifier.fillMaxWidth(),
                    color = colors.texts,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    textAlign = TextAlign.Center,
                )
                // The image row is added only when imgUrl is non-null and not blank. Otherwise the
                // answers follow the question text directly.
                questionImg?.let { url ->
                    if (url.isNotBlank()) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            AsyncImage(
                                model = url,
                                contentDescription = "Vista previa",
                                modifier = Modifier
                                    .size(100.dp,120.dp)
                            )
                        }
                    }
                }
                Column (horizontalAlignment = Alignment.Start){
                    // The answers are read from model.getCurrentQuestion() on every composition
                    // rather than from the question state captured above. The list position is
                    // passed along with each answer.
                    model.currentQuestion.value.answers.forEachIndexed { index, answer ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // An option counts as selected when its text equals the selected
                            // value, not when its index matches. Two answers with identical text
                            // therefore show as selected together.
                            RadioButton(
                                selected = (selectedAnswer == answer.answer),
                                onClick = { model.updateSelectedOption(answer.answer); model.updateSelectedAnswerIndex(index) }
                            )
                            Text(
                                text = answer.answer,
                                color = colors.texts
                            )
                        }
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(6.dp))
        // The submit button is always enabled, even with no option chosen. checkAnswer takes no
        // argument and works only from the state already held by the model.
        Button(
            onClick = { model.checkAnswer() },
            colors = ButtonDefaults.buttonColors(containerColor = colors.lvlBox)
        ) {
            Text( text = stringResource(R.string.submit))
        }

    }
}
