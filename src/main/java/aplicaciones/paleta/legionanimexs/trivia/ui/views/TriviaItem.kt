/*
 * Shows one anime as a tappable card in the trivia list and sends a tap to that anime's question
 * screen. TriviaItem draws the card with the theme's colors and the anime's name. Its click passes
 * the anime and the view model to navigateOnClick, which builds the route from them.
 */
package aplicaciones.paleta.legionanimexs.trivia.ui.views

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManAnimeApiModel
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.trivia.ui.theme.TriviaTheme
import aplicaciones.paleta.legionanimexs.trivia.ui.viewmodel.TriviaViewModel

@Composable
fun TriviaItem(
    colors: TriviaTheme,
    anime: HangManAnimeApiModel,
    navController: NavController,
    model: TriviaViewModel?,
) {
    // The click lambda keeps a reference to the view model, so the difficulty is read when the
    // card is tapped, not when it is composed.
    Card(
        onClick = { navigateOnClick(navController, anime, model) },
        modifier =
            Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp)
                .border(
                    width = 1.dp,
                    color = colors.cardBorder,
                    shape = RoundedCornerShape(12.dp),
                ),
        colors =
            CardDefaults.cardColors(
                containerColor = colors.card,
                contentColor = colors.cardText,
            ),
        elevation =
            CardDefaults.cardElevation(
                defaultElevation = 4.dp,
            ),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
        ) {
            // The 16.dp padding sits around the name inside the card. The 8.dp horizontal padding
            // on the card sits outside its border.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = anime.name,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // Stays light gray whatever colors the theme gives.
            Divider(thickness = 1.dp, color = Color.LightGray)
        }
    }
}

/**
 * Opens the questions of the anime with the chosen difficulty. The fallback entry (id -1) opens
 * nothing.
 */
fun navigateOnClick(navController: NavController, anime: HangManAnimeApiModel, model: TriviaViewModel?) {
    // The check rejects any id that is zero or negative, not just -1. A card with id 0 also stays
    // inert. A null view model does the same, since there is no difficulty to read.
    if (anime.id <= 0 || model == null) return
    // The route carries the id, the name and the difficulty's current value, so the question
    // screen gets all three at once.
    navController.navigate(Routes.TriviaQuestion(anime.id, anime.name, model.difficulty.value))
}
