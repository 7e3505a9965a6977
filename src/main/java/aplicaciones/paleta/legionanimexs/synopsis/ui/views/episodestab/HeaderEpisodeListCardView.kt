/*
 * Draws the header card above a series' episode list: a status heading, a seen/total counter,
 * refresh and sort buttons, a search row and, for some statuses, a note pointing to the
 * information tab. Everything shown is read from the view model's synopsis, and the buttons call
 * its refreshEpisodeList, toggleOrder and searchNewValue actions. The search text is kept as a
 * local draft that starts from the model's current query. Typing only changes this draft. The
 * model receives it through searchNewValue only when the keyboard Search action fires, the Buscar
 * button is pressed or the clear icon is tapped.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.episodestab

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.core.constants.Images
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel

/**
 * The only state held here is the draft query and the icon's rotation animation. Heading, counter
 * and warning all come from model.synopsis each time this composes.
 */
@Composable
fun HeaderEpisodeListCardView(
    model: SynopsisViewModel,
    colors: SynopsisTheme,
) {

    // remember has no key, so the draft copies model.searchQuery only on first composition. A
    // later change to the model's query does not overwrite what the user is typing.
    var searchQuery = remember { mutableStateOf(model.searchQuery.value) }

    // The controller can be null when no software keyboard is available, which is why the search
    // action calls hide() through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Agregar animación de rotación
    val rotationAngle by animateFloatAsState(
        targetValue = if (model.synopsis.orderAsc) 180f else 0f,
    )

    // Full-width card with small outer padding and 4dp elevation. Its content colour defaults to
    // the theme's title colour.
    Card(
        modifier =
            Modifier
                .fillMaxWidth(1f)
                .padding(horizontal = 8.dp)
                .padding(top = 4.dp)
                .padding(bottom = 4.dp),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp
        ),
        colors =
            CardDefaults
                .cardColors(
                    containerColor = colors.card,
                    contentColor = colors.title,
                ),
    ) {
        // Stacked top to bottom: the heading row, the search row, the optional status note and an
        // 8dp closing spacer.
        Column(
            modifier = Modifier.fillMaxWidth().padding(bottom = 0.dp),
        ) {
            // Fila 1: Encabezado y contador
            val headerText =
                when {
                    // This status test comes first, so a series whose status contains "mente"
                    // shows "Próximamente" even while its episode list is empty. The match here is
                    // case-sensitive.
                    model.synopsis.selectedAnime.status.contains("mente") -> {
                        // Próximamente
                        "Próximamente"
                    }

                    // An empty episode list is read as still loading. A series with no episodes at
                    // all keeps this heading until the list fills.
                    model.synopsis.episodes.isEmpty() -> {
                        // Cargando
                        "Cargando Listado"
                    }

                    else -> "Listado"
                }
            // The heading takes weight 1f, which pushes the counter and the two buttons to the
            // row's right end.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth(1.0f)
                        .padding(horizontal = 8.dp)
                        .padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Encabezado decide respecto al status
                Text(
                    text = headerText,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyMedium,
                    color = colors.title,
                )
                // Fila dos
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // A decorative eye icon in the inactive tint, with no content description,
                    // placed before the seen counter.
                    Icon(
                        imageVector = Icons.Default.Visibility,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = colors.inactiveIcons,
                    )
                    // A small 4dp gap between the eye icon and the counter text.
                    Spacer(
                        modifier = Modifier.width(4.dp),
                    )
                    // Both numbers are printed as stored. For example, currentSeens 3 and
                    // episodesQty 12 render as "3/12".
                    Text(
                        text =
                            "${model.synopsis.selectedAnime.currentSeens}/${model.synopsis.selectedAnime.episodesQty}",
                        color = colors.text,
                        modifier = Modifier.padding(horizontal = 2.dp),
                    )
                    // Espaciador
                    Spacer(modifier = Modifier.width(8.dp))
                    // Boton para refrezcar
                    IconButton(onClick = { model.refreshEpisodeList() }) {
                        // Icono
                        Icon(
                            imageVector = Images.refreshIcon,
                            contentDescription = null,
                            tint = colors.activeIcons,
                        )
                    }
                    // Espaciador
                    Spacer(modifier = Modifier.width(8.dp))
                    // Boton para ordena Acendente o decendente
                    IconButton(
                        onClick = { model.toggleOrder() },
                    ) {
                        // rotationAngle is 180 degrees while synopsis.orderAsc is true and 0
                        // otherwise. Each toggleOrder that flips orderAsc makes the icon animate
                        // half a turn.
                        Icon(
                            imageVector = Icons.Default.SwapVert,
                            contentDescription = "Reorder Episodes",
                            modifier = Modifier.rotate(rotationAngle),
                            tint = colors.activeIcons,
                        )
                    }
                }
            }

            // Fila tres busqueda
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth(1.0f)
                        .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // A single-line field fixed at 45dp high, taking the width left beside the Buscar
                // button. It opens a numeric keypad whose action key is Search.
                OutlinedTextField(
                    value = searchQuery.value,
                    onValueChange = { searchQuery.value = it },
                    modifier =
                        Modifier
                            .weight(1f)
                            .height(45.dp),
                    singleLine = true,
                    textStyle =
                        TextStyle(
                            color = colors.title,
                            fontSize = 14.sp,
                        ),
                    placeholder = {
                        Text(
                            text = "Buscar episodio...",
                            style =
                                TextStyle(
                                    color = colors.text,
                                    fontSize = 14.sp,
                                ),
                        )
                    },
                    // Boton para buscar
                    leadingIcon = {
                        IconButton(onClick = { }) {
                            // The magnifier icon uses the info tint and has an empty content
                            // description.
                            Icon(
                                imageVector = Icons.Default.Search,
                                contentDescription = "",
                                tint = colors.infoIcons,
                            )
                        }
                    },
                    trailingIcon = {
                        if (searchQuery.value.isNotEmpty()) {
                            // The clear icon is drawn only while the draft holds text. An empty
                            // draft has no trailing icon.
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "",
                                modifier = Modifier.clickable {
                                    // The draft is emptied first so the field clears on the next
                                    // frame.
                                    searchQuery.value = ""
                                    // The model is also sent an empty query at once, so results
                                    // stop being filtered without a separate search. Clearing only
                                    // the draft would leave the model filtering by the old text.
                                    model.searchNewValue("")
                                },
                                tint = colors.infoIcons,
                            )
                        }
                    },
                    shape = RoundedCornerShape(20),
                    keyboardOptions =
                        KeyboardOptions.Default.copy(
                            keyboardType = KeyboardType.NumberPassword,
                            imeAction = ImeAction.Search,
                        ),
                    keyboardActions =
                        KeyboardActions(
                            onSearch = {
                                model.searchNewValue(searchQuery.value)
                                keyboardController?.hide()
                            },
                        ),
                )
                // Espaciador
                Spacer(modifier = Modifier.width(8.dp))
                // Sends the current draft to the model just like the keyboard Search action.
                // Unlike that action, it does not hide the keyboard.
                Button(
                    modifier = Modifier,
                    shape = RoundedCornerShape(8.dp),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = colors.button,
                            contentColor = colors.buttonText,
                        ),
                    onClick = { model.searchNewValue(searchQuery.value) },
                ) {
                    // The label repeats the button's text colour and is set at 14sp to match the
                    // field.
                    Text(
                        text = "Buscar",
                        color = colors.buttonText,
                        fontSize = 14.sp,
                    )
                }
            }
            // Uses the same "mente" test as the heading, but ignores case here. For a status such
            // as "Proximamente", with a capital P, the heading still goes by the episode list
            // while this note is shown.
            if (model.synopsis.selectedAnime.status.contains("mente", ignoreCase = true)) {
                // Mensaje advertencia de revisar fechas
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth(1.0f)
                            .padding(horizontal = 8.dp)
                            .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // Texto de Previsualización
                    Text(
                        text = "Favor de revisar en pestaña información sobre el estado de la serie y posible fecha de emisión",
                        color = colors.title,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            // Espaciador final
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}
