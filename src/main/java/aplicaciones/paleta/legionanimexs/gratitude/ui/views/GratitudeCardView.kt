/*
 * Renders one supporter entry as a full-width card. The PatreonModel's image sits on the left, its
 * name and creation text are stacked beside it, and a light divider runs underneath. All surface
 * and text colors come from the passed GratitudeTheme, so the caller controls theming. The card
 * holds no state and reads the model fields only during composition.
 */
package aplicaciones.paleta.legionanimexs.gratitude.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.gratitude.ui.models.PatreonModel
import aplicaciones.paleta.legionanimexs.gratitude.ui.theme.GratitudeTheme

@Composable
fun GratitudeCardView(
    colors: GratitudeTheme,
    patreon: PatreonModel,
) {
    // The card surface is painted with colors.card twice, once by the background modifier and once
    // as the container color. The background and the 1 dp light gray border both use
    // RectangleShape, so the outline has square corners.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .background(
                color = colors.card,
                shape = RectangleShape
            )
            .border(
                1.dp,
                Color.LightGray,
                RectangleShape
            ),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.title,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Tint is Color.Unspecified so the drawable keeps its own colors.
                    // patreon.image must be a drawable resource id that painterResource accepts.
                    IconButton(onClick = {}) {
                        Icon(
                            painter = painterResource(patreon.image),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = Color.Unspecified
                        )
                    }
                }

                Spacer(modifier = Modifier.width(16.dp))

                // Weight 1f gives the text column all the width left after the icon and both 16 dp
                // spacers, so long names wrap here instead of pushing the trailing spacer out.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top
                ) {
                    Text(
                        text = patreon.name,
                        color = colors.title,
                        style = MaterialTheme.typography.titleMedium
                    )

                    // createdAt is shown exactly as given, with no date formatting, in the
                    // subtitle color.
                    Text(
                        text = patreon.createdAt,
                        color = colors.subtitle,
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                Spacer(modifier = Modifier.width(16.dp))

            }

            // The divider sits inside the card below the row and spans the full card width.
            Divider(
                thickness = 1.dp,
                color = Color.LightGray
            )

        }

    }

}
