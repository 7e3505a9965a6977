/*
 * Shows a dismissible tip card in the recents screen. TipCard owns the state and TipCardView only
 * lays it out and reports taps. Tapping the card opens a dialog with the full tip, and confirming
 * it opens the tip's url when there is one. The close icon tells TipsViewModel to remove the tip
 * and then hides the card locally. While the card is visible, an AlertView shows whatever message
 * viewModel.alertModel currently holds.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.views

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.core.ui.models.Tip
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.TipsViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsTheme

/**
 * The tip comes from the caller, but dismissal is tracked here as well, so the card disappears at
 * once without waiting for the caller to pass a null tip.
 */
@Composable
fun TipCard(tip: Tip?, viewModel: TipsViewModel, colors: RecentsTheme) {
    // Saveable, so a dismissed card stays hidden after rotation or process recreation. The dialog
    // flag uses plain remember and resets to closed.
    var isVisible by rememberSaveable { mutableStateOf(true) }
    // Only a tap on the card sets this flag. Confirming or dismissing the dialog clears it.
    var showDialog by remember { mutableStateOf(false) }
    // The context is read here, during composition, because the confirm lambda runs later on
    // click, where composition locals cannot be read.
    val context = LocalContext.current

    // Nothing is drawn when the tip is null, was dismissed here, or tip.e is false.
    if (tip != null && isVisible && tip.show) {
        Box(Modifier.fillMaxWidth()) {
            // AlertDialog draws in its own window, so where it sits in the Box does not change the
            // card's layout.
            if (showDialog) {
                AlertDialog(
                    onDismissRequest = { showDialog = false },
                    confirmButton = {
                        TextButton(onClick = {
                            // A tip with a link opens it when confirmed
                            if (tip.url.isNotEmpty()) {
                                // ACTION_VIEW with the parsed url lets the system choose which app
                                // opens the link.
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(tip.url)))
                            }
                            showDialog = false
                        }) {
                            // The label follows the same empty check as the confirm action, so
                            // "Visitar" appears only when a link will open.
                            Text(if (tip.url.isEmpty()) "Aceptar" else "Visitar")
                        }
                    },
                    title = { Text(tip.title) },
                    text = { Text(tip.text) }
                )
            }

            // Removal calls the view model first and then clears isVisible, so the card leaves
            // composition on the next recomposition.
            TipCardView(
                title = tip.title,
                description = tip.text,
                onTipClick = { showDialog = true },
                onRemoveTipClick = {
                    viewModel.onRemoveTip(tip)
                    isVisible = false
                },
                colors = colors
            )

            // The alert is composed inside this Box, so it exists only while the card is shown.
            val showMessage = viewModel.alertModel.getMessage()
            // Both buttons only hide the current message in alertModel. The confirm label comes
            // from R.string.tip_added.
            AlertView(
                alert = showMessage,
                confirmText = stringResource(id = R.string.tip_added),
                onConfirmClick = { viewModel.alertModel.hide() },
                onDismissClick = { viewModel.alertModel.hide() })
        }
    }
}

/**
 * Holds no state. The whole content area opens the tip, the close icon removes it, and colors come
 * from RecentsTheme.
 */
@Composable
fun TipCardView(
    title: String,
    description: String,
    onTipClick: () -> Unit,
    onRemoveTipClick: () -> Unit,
    colors: RecentsTheme
) {
    // The outer padding of 4 dp sideways and 5 dp vertically separates the card from its
    // neighbours. The container and content colors are the tip colors of the theme.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 5.dp),
        colors = CardDefaults.cardColors(
            containerColor = colors.tip,
            contentColor = colors.tipText
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        // clickable comes before padding, so the 8 dp padding ring also responds to taps, not only
        // the text.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .clickable { onTipClick() }
                .padding(8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Filled.Info,
                    contentDescription = "Consejo",
                    modifier = Modifier.padding(2.dp),
                    tint = colors.tipLeftIcon
                )

                // This fixed 16 dp gap separates the info icon from the text column.
                Spacer(modifier = Modifier.width(16.dp))

                // Weight takes the width left after both icons, which keeps the close icon at the
                // right edge even with long text.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // Long descriptions are cut at four lines with an ellipsis. The dialog's Text
                    // sets no line limit and shows the full text.
                    Text(
                        text = description,
                        modifier = Modifier.padding(vertical = 8.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                // The icon has its own clickable nested inside the clickable column, so a tap here
                // is handled by the close action and does not also open the dialog. Because
                // clickable comes before the end padding, that 6 dp strip is clickable too.
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Cerrar Tip",
                    modifier = Modifier
                        .clickable { onRemoveTipClick() }
                        .padding(end = 6.dp),
                    tint = colors.tipRightIcon
                )
            }
        }
    }
}
