/*
 * Renders one anime from the hangman list as a clickable, bordered card that shows its name above
 * a thin divider. Tapping the card navigates to the question screen and passes the anime's id and
 * name as route arguments. The card holds no state of its own. It takes its colors from the
 * supplied HangmanTheme, except the divider.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.views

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
import aplicaciones.paleta.legionanimexs.hangman.ui.theme.HangmanTheme
import aplicaciones.paleta.legionanimexs.navigation.Routes

@Composable
fun HangManItem(
    colors: HangmanTheme,
    anime: HangManAnimeApiModel,
    navController: NavController,
) {
    // Padding comes before border in the modifier chain, so the 8dp horizontal gap lies outside
    // the drawn outline and adjacent cards don't touch.
    Card(
        onClick = { navController.navigate(Routes.HangmanQuestionArgs(anime.id, anime.name)) },
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 8.dp)
            .border(1.dp, colors.cardBorder, RoundedCornerShape(12.dp)),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.cardText
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp
        ),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The 16dp inset sits on the row rather than the column, so it only pads the name and
            // leaves the divider below free to span the full card width.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = anime.name,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
            // Fixed light gray instead of a theme color, so the divider keeps the same tint in
            // every HangmanTheme.
            Divider(
                thickness = 1.dp,
                color = Color.LightGray,
            )
        }
    }
}
