/*
 * Shows the end-of-round result of a hangman game in a modal dialog. The sound, image, texts and
 * button color and label are all picked from the won flag. On first composition it starts a
 * one-shot sound and frees the player when playback ends. Everything visible, including the only
 * close button, sits in the dialog's text slot. That button and an outside dismissal both call the
 * caller's onDismissRequest.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.views

import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.hangman.ui.theme.HangmanTheme
import aplicaciones.paleta.legionanimexs.ui.theme.SuccessColor
import androidx.compose.foundation.Image

@Composable
fun HangManDialog(colors: HangmanTheme, won: Boolean, answer: String, onDismissRequest: () -> Unit) {
    // Read here during composition because LocalContext is only available inside a composable, and
    // the effect block below needs it to create the player.
    val context = LocalContext.current
    // Plays the win or lose sound once when the dialog is shown
    LaunchedEffect(Unit) {
        // MediaPlayer.create returns an already prepared player, so start can follow directly
        // without a separate prepare step.
        val mp = MediaPlayer.create(context, if (won) {
            R.raw.won
        } else {
            R.raw.lost
        })
        mp.start()
        // Nothing else keeps a reference to mp, so releasing it in the completion listener is what
        // frees the player's native resources once the clip finishes.
        mp.setOnCompletionListener {
            it.release()
        }
    }
    // The confirm and dismiss slots are left empty so no default buttons render, and the custom
    // button in the text slot becomes the visible way to close.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { },
        dismissButton = { },
        shape = RoundedCornerShape(16.dp),
        containerColor = colors.card,
        text = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colors.card, RectangleShape),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(if (won) R.drawable.ic_awards else R.drawable.ic_lose),
                    contentDescription = null,
                    modifier = Modifier.size(80.dp),
                    contentScale = ContentScale.FillHeight
                )
                // On a loss this block is skipped, so only the image and the button show and the
                // answer stays hidden.
                if (won) {
                    Text(
                        text = "¡Perfecto!",
                        color = SuccessColor,
                    )
                    Text(
                        text = answer,
                        color = colorResource(id = R.color.light_gray),
                    )
                }
                // This is the same onDismissRequest the dialog gets, so a button press and a back
                // press or outside tap end the same way for the caller.
                Button(
                    onClick = onDismissRequest,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .align(Alignment.CenterHorizontally),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(if (won) R.color.teal_200 else R.color.purple_700),
                        contentColor = Color.White
                    ),
                    contentPadding = PaddingValues(horizontal = 20.dp, vertical = 2.dp)
                ) {
                    Text(
                        text = stringResource(if (won) R.string.hangman_won_button else R.string.hangman_lost_button),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
            }
        },
    )
}
