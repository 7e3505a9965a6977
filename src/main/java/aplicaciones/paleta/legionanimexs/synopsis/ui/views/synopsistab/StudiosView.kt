/*
 * Shows a row with a leading icon, a fixed "Estudio(s):" label and the studio names laid side by
 * side, each name tappable. A tap passes that Studio, together with the navigation controller read
 * from LocalNavigationDefault, to the view model's onClickStudio, which decides what follows.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.core.ui.models.Studio
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel

@Composable
fun StudiosRow(
    modifier: Modifier = Modifier,
    model: SynopsisViewModel,
    studios: List<Studio>,
    icon: ImageVector,
    colors: SynopsisTheme
) {
    // Composition locals can only be read during composition, so the controller is captured here
    // and not inside the click lambda.
    val navController = LocalNavigationDefault.current

    Row(
        modifier = modifier
            .padding(horizontal = 4.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is tinted with the theme's infoIcons color and spaced from the label column by
        // its end padding plus the spacer.
        Icon(
            imageVector = icon,
            contentDescription = "icon",
            tint = colors.infoIcons,
            modifier = Modifier
                .padding(end = 4.dp)
        )

        Spacer(modifier = Modifier.width(8.dp))

        Column(
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
        ) {
            Text(
                text = "Estudio(s):",
                style = MaterialTheme.typography.titleSmall
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The index is needed only to tell the last name apart. With three studios,
                // separators follow indices 0 and 1 but not 2. An empty list leaves just the
                // label.
                studios.forEachIndexed { index, studio ->
                    Text(
                        text = studio.name,
                        modifier = Modifier.clickable {
                            // Each lambda captures its own studio, so a tap always reports the
                            // name that was pressed.
                            model.onClickStudio(studio, navController)
                        },
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = colors.link
                        ),
                    )
                    // This separator is drawn in Color.Transparent, so it takes up width between
                    // names without showing any visible text.
                    if (index < studios.size - 1) {
                        Text(
                            text = ", ",
                            style = MaterialTheme.typography.bodyMedium.copy(color = Color.Transparent)
                        )
                    }
                }
            }
        }
    }
}
