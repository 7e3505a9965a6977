/*
 * Builds the "Más" card of the synopsis tab. MoreDataCardView reads the options from the view
 * model's synopsis and wraps each one in a MoreDataOptionRow. A tap on a row sends that option,
 * the Android context and the navigation controller from LocalNavigationDefault to
 * model.onOptionSelected. All colors come from the SynopsisTheme passed down, so the card, rows
 * and dividers share one palette.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.core.ui.models.GeneralOption
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel

/**
 * The modifier order sets the tap area: clickable comes after the outer 8dp horizontal padding, so
 * the tap area covers the rounded background and its inner padding but not that outer margin.
 */
@Composable
fun MoreDataOptionRow(
    colors: SynopsisTheme,
    option: GeneralOption,
    onClick: () -> Unit
) {
    // Cada opción "More" en una Row con su nombre, seguida de un divisor.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp).clickable { onClick() }
            .background(colors.card, RoundedCornerShape(5))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) makes the name take the row's remaining width, so long names stay within the
        // row.
        Text(
            text = option.name,
            color = colors.title,
            style = MaterialTheme.typography.body1,
            modifier = Modifier.weight(1f)
        )
    }

    // The divider is emitted beside the Row, not inside it, so the caller's Column places it below
    // the row. Its 8dp inset matches the row's outer padding.
    Divider(modifier = Modifier.padding(horizontal = 8.dp), color = colors.divider)
}

@Composable
fun MoreDataCardView(
    model: SynopsisViewModel,
    colors: SynopsisTheme,
    context: Context
) {
    // Carta que agrupa todas las opciones "More" en columna.
    val controller = LocalNavigationDefault.current

    Card(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.text
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = "Más",
                color = colors.title,
                style = MaterialTheme.typography.h6
            )

            // If moreOptions is empty, the card shows only the title. Each wrapper Column adds 8dp
            // of padding around the row's own insets.
            model.synopsis.moreOptions.forEach { option ->
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .background(colors.card, RectangleShape)
                        .padding(8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Each lambda captures its own option, so a row reports the option it
                    // displays.
                    MoreDataOptionRow(
                        colors = colors,
                        option = option,
                        onClick = { model.onOptionSelected(option, context, controller) }
                    )
                }
            }
        }
    }
}
