/*
 * Renders a list of badges from the API as a three-column grid, where each cell shows an icon and
 * a category label chosen from the badge's name. BadgesView wraps the grid in a full-size column
 * with an optional white background and a shadow, and passes each badge's name to BadgeItem.
 * BadgeItem runs that name through two separate exact-string lookups, one for the drawable and one
 * for the label. A name that matches neither list exactly, including case and spacing, falls back
 * to the default icon and the "Desconocido" label.
 */
package aplicaciones.paleta.legionanimexs.login.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.login.data.network.response.BadgeApiModel

@Composable
fun BadgeItem(badgeName: String) {
    // Matching is exact and case-sensitive: "3 Years Club" gives R.drawable.three, but "3 years
    // club" or "10 Years Club" reaches else and gets score_others. Both when blocks must be kept
    // in step when a new badge name is added.
    val imageResource = when (badgeName) {
        // Iconos de años
        "1 Year Club" -> R.drawable.one
        "2 Years Club" -> R.drawable.two
        "3 Years Club" -> R.drawable.three
        "4 Years Club" -> R.drawable.four
        "5 Years Club" -> R.drawable.five

        // Iconos de aciertos
        "1 Acierto en Trivia" -> R.drawable.score_1
        "50 Aciertos en Trivia" -> R.drawable.score_50
        "100 Aciertos en Trivia" -> R.drawable.score_100
        "500 Aciertos en Trivia" -> R.drawable.score_500
        "1000 Aciertos en Trivia" -> R.drawable.score_1000
        "5000 Aciertos en Trivia" -> R.drawable.score_5000

        else -> R.drawable.score_others // Icono por defecto
    }

    // Mapeo de etiquetas
    val label = when (badgeName) {
        "1 Acierto en Trivia", "50 Aciertos en Trivia",
        "100 Aciertos en Trivia", "500 Aciertos en Trivia",
        "1000 Aciertos en Trivia", "5000 Aciertos en Trivia" -> "Aciertos"

        "1 Year Club", "2 Years Club",
        "3 Years Club", "4 Years Club",
        "5 Years Club" -> "A\u00f1os"

        else -> "Desconocido" // Etiqueta por defecto
    }

    // The image fills the cell width minus 10dp on each side, so the icon grows or shrinks with
    // the grid column width, and the label sits centred under it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Imagen del badge
        Image(
            painter = painterResource(id = imageResource),
            contentDescription = "Badge Image",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp)

        )

        // Etiqueta del badge
        Text(
            text = label,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center
        )
    }
}


/**
 * whiteBackground chooses a white fill; otherwise Color.Unspecified is passed in place of a fill
 * colour.
 */
@Composable
fun BadgesView(badges: List<BadgeApiModel>, whiteBackground: Boolean) {
    // Modifiers apply in order, so the rectangular background is set before the shadow, and the
    // two use different shapes (RectangleShape versus 8dp rounded corners).
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = if (whiteBackground) Color.White else Color.Unspecified,
                shape = RectangleShape
            )
            .shadow(
                elevation = 10.dp, // Ajusta el valor de elevación
                shape = RoundedCornerShape(8.dp) // Define la forma de la sombra
                ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fixed(3) always gives three equal columns whatever the screen width; for example, 7
        // badges fill rows of 3, 3 and 1.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // One grid item is added per badge, in list order, and an empty list gives an empty
            // grid. No keys are given, so items are tracked by position.
            badges.forEach { badge ->
                item {
                    // Only badge.name reaches BadgeItem, so two badges with the same name show
                    // identical cells.
                    BadgeItem(badgeName = badge.name) // Asegúrate de que name coincida con los nombres esperados
                }
            }
        }
    }
}
