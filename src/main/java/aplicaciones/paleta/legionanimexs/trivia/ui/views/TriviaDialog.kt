/*
 * Shows the result dialog after a trivia answer, with an icon, a title, the answer text and two
 * buttons, and plays a short sound when it first appears. The integer iconType drives every visual
 * and audio choice: 1 selects the correct-answer icon, colors and sound; 0 selects the sad icon;
 * any other value selects the timer icon. Every value other than 1 shares the wrong-answer colors
 * and sound. The dialog never closes itself, so the caller hides it in response to onNextQuestion
 * or onExitGame.
 */
package aplicaciones.paleta.legionanimexs.trivia.ui.views

import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mood
import androidx.compose.material.icons.filled.MoodBad
import androidx.compose.material.icons.filled.TimerOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.hangman.ui.views.MediaCompletionListener
import aplicaciones.paleta.legionanimexs.trivia.ui.theme.TriviaTheme
import aplicaciones.paleta.legionanimexs.ui.theme.CorrectAnswerColor
import aplicaciones.paleta.legionanimexs.ui.theme.WrongAnswerColor

/**
 * Callers pass iconType 0 for a wrong answer, 1 for a correct one and another value, such as 2,
 * for a timeout. With 2 the dialog shows TimerOff but uses the wrong-answer tint, title color,
 * text color, sound and button color.
 */
@Composable
fun TriviaDialog(
    colors: TriviaTheme,
    iconType: Int,
    title: String,
    answer: String,
    onNextQuestion: () -> Unit,
    onExitGame: () -> Unit
) {
    // Read here during composition because the LaunchedEffect body is not composable and cannot
    // read LocalContext, yet MediaPlayer.create needs a Context.
    val context = LocalContext.current
    val iconTint = if (iconType == 1) {
        CorrectAnswerColor
    } else {
        WrongAnswerColor
    }
    val titleColor = if (iconType == 1) {
        CorrectAnswerColor
    } else {
        WrongAnswerColor
    }
    // Only the answer text falls back to the theme's text color when the answer is not correct;
    // the icon and title always take a fixed result color.
    val textColor = if (iconType == 1) {
        colorResource(id = R.color.green_925)
    } else {
        colors.texts
    }

    // Keyed on Unit, the effect starts once when the dialog enters composition and is not
    // restarted by recomposition, so the sound plays once per showing. If the dialog leaves
    // composition and comes back, it plays again.
    LaunchedEffect(Unit) {
        val id = if (iconType == 1) {
            R.raw.correct_sound
        } else {
            R.raw.incorrect_sound
        }
        val audio = MediaPlayer.create(
            context,
            id
        )
        audio.start()
        // Registered after start(); MediaPlayer calls it when the clip finishes playing.
        val completionListener = MediaCompletionListener(audio, 2)
        audio.setOnCompletionListener(completionListener)
    }

    // onDismissRequest does nothing, so back presses and taps outside the dialog leave it open.
    // The confirm and dismiss slots are empty because both actions are drawn as full-width buttons
    // inside the text slot.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {},
        dismissButton = {},
        shape = RoundedCornerShape(16.dp),
        containerColor = colors.card,
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.card),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // 0 = wrong answer, 1 = correct answer, anything else = time ran out
                val vector: ImageVector = when (iconType) {
                    0 -> { Icons.Filled.MoodBad }
                    1 -> { Icons.Filled.Mood }
                    else -> { Icons.Filled.TimerOff }
                }
                // contentDescription is null, so screen readers skip the icon and get the result
                // from the title text instead.
                Icon(
                    imageVector = vector,
                    contentDescription = null,
                    modifier = Modifier.size(80.dp),
                    tint = iconTint
                )
                Text(
                    text = title,
                    color = titleColor
                )
                Text(
                    text = answer,
                    color = textColor
                )
                // Both buttons share padding, width, colors and text style and differ only in
                // label and callback, so a style change has to be made in both.
                Button(
                    onClick = onNextQuestion,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth()
                        .align(
                            alignment = Alignment.CenterHorizontally
                        ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(
                            id = if (iconType == 1) {
                                R.color.green_675
                            } else {
                                R.color.blue_725
                            }
                        ),
                        contentColor = Color.White
                    ),
                    contentPadding = PaddingValues(
                        horizontal = 20.dp
                    )
                ) {
                    Text(
                        text = "Next Question",
                        style = TextStyle(
                            fontSize = 20.sp,
                            lineHeight = 32.sp,
                            fontStyle = FontStyle.Normal,
                            fontFamily = trivia,
                            fontWeight = FontWeight.Bold
                        ),
                        color = Color.White
                    )
                }
                Button(
                    onClick = onExitGame,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth()
                        .align(
                            alignment = Alignment.CenterHorizontally
                        ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(
                            id = if (iconType == 1) {
                                R.color.green_675
                            } else {
                                R.color.blue_725
                            }
                        ),
                        contentColor = Color.White
                    ),
                    contentPadding = PaddingValues(
                        horizontal = 20.dp
                    )
                ) {
                    Text(
                        text = "Exit Game",
                        style = TextStyle(
                            fontSize = 20.sp,
                            lineHeight = 32.sp,
                            fontStyle = FontStyle.Normal,
                            fontFamily = trivia,
                            fontWeight = FontWeight.Bold
                        ),
                        color = Color.White
                    )
                }
            }
        }

    )
}
