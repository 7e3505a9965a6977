/*
 * Shows one episode as a card and sends each user action to SynopsisViewModel, either marking the
 * episode seen or unseen or opening it. Touch input goes through combinedClickable, where a tap
 * opens the episode and a long press toggles seen. When isFocusable is true, a key handler on
 * Enter gives the same split for keyboard or remote: a short press opens, and a press held 500 ms
 * toggles seen. The focus state from the shared interactionSource picks the highlight colour, and
 * two icon buttons inside the card repeat the toggle and open actions.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.episodestab

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.EpisodeModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.FocusedColor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * isFocusable controls two things: whether the Enter key handler is attached, and whether focus
 * can switch the card to FocusedColor.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun EpisodeCardView(
    viewModel: SynopsisViewModel,
    episode: EpisodeModel,
    navController: NavController,
    colors: SynopsisTheme,
    context: Context,
    isFocusable: Boolean
) {
    // focus
    val focusRequester = remember { FocusRequester() }
    // One interaction source is shared by focusable and combinedClickable, so isFocused reflects
    // focus gained through either of them.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // The colour is chosen by priority: focused and focusable gives FocusedColor, otherwise seen
    // gives cardSeen, otherwise card. A focused card with isFocusable false still gets cardSeen or
    // card.
    val activeContainerColor = if (isFocused && isFocusable) FocusedColor else if (episode.seen) colors.cardSeen else colors.card

    // Holds the Enter key state across recompositions: 0 means idle, a press time means a press is
    // waiting on the timer, and -1 means the press was already used as a long press.
    val doubleClickTimestamp = remember { mutableLongStateOf(0L) }

    // Both lambdas are handed to combinedClickable for touch input; the key handler and the icon
    // buttons call the view model directly.
    val toggleSeen = { viewModel.updateEpisodeSeen(episode) }
    val openEpisode = { viewModel.goToEpisode(episode, navController, context) }

    var myModifier: Modifier = Modifier

    // Without focus, myModifier stays the empty Modifier, so the later then() adds nothing and
    // Enter is not handled here.
    if (isFocusable) {
        myModifier = myModifier
            .focusRequester(focusRequester)
            .focusable(interactionSource = interactionSource)
            .onKeyEvent { event ->
                var handled = false
                // For keys other than Enter, handled stays false, so the event passes on to other
                // handlers such as focus movement.
                if (event.key == Key.Enter || event.key == Key.NumPadEnter) {
                    when (event.type) {
                        KeyEventType.KeyDown -> {
                            // Further KeyDown events that arrive before KeyUp find a non-zero
                            // value and do nothing, so only the first press starts a timer.
                            if (doubleClickTimestamp.longValue == 0L) {
                                // primera pulsación
                                val pressTime = System.currentTimeMillis()
                                doubleClickTimestamp.longValue = pressTime

                                // lanza un job que espera 500ms
                                viewModel.viewModelScope.launch {
                                    delay(500)
                                    // A press that starts at t and is released at t+200 has been
                                    // reset to 0 by KeyUp before t+500, so this check fails and no
                                    // toggle happens; the episode was already opened on release.
                                    if (doubleClickTimestamp.longValue == pressTime) {
                                        // sigue pulsado → pulsación larga
                                        viewModel.updateEpisodeSeen(episode)
                                        // Setting -1 tells the coming KeyUp that this press has
                                        // been used up, so it does not also open the episode.
                                        doubleClickTimestamp.longValue = -1L // marca como resuelto
                                    }
                                }
                            }
                            // KeyDown for Enter is always consumed, whether it starts the timer or
                            // is a repeat.
                            handled = true
                        }

                        KeyEventType.KeyUp -> {
                            // handled is still false at this point, so the only way it becomes
                            // true here is a press that was resolved as a long press.
                            if (doubleClickTimestamp.longValue == -1L) {
                                // ya se resolvió como pulsación larga
                                handled = true
                            }
                            // The state goes back to idle on every release. This also cancels a
                            // pending timer in effect, because the timer's comparison with
                            // pressTime will then fail.
                            doubleClickTimestamp.longValue = 0L
                            if (!handled) {
                                // A release within 500 ms is a short press and opens the episode.
                                viewModel.goToEpisode(episode, navController, context)
                            }
                            // KeyUp for Enter is always consumed, whichever branch ran above.
                            handled = true
                        }
                    }
                }
                // Returning true stops the Enter event from reaching other key handlers.
                handled
            }
    }

    // Padding comes before background, so the colour fills only the inset area. The focus
    // modifiers come after background, the border is drawn around them, and the click handling is
    // last.
    val clickableModifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 8.dp)
        .background(
            color = activeContainerColor,
            shape = RectangleShape
        )
        .then(myModifier)
        .border(
            width = 1.dp,
            color = Color.White,
            shape = RectangleShape
        )
        .combinedClickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = openEpisode,
            onLongClick = toggleSeen
        )

    // The container colour matches the background colour, so the whole card changes colour
    // together when focused or seen.
    Card(
        modifier = clickableModifier,
        colors = CardDefaults.cardColors(
            containerColor = activeContainerColor,
            contentColor = colors.title
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Info del episodio
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Toggles seen directly; both the icon and its tint follow episode.seen.
                    IconButton(
                        onClick = { viewModel.updateEpisodeSeen(episode) }
                    ) {
                        Icon(
                            imageVector = if (episode.seen) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                            contentDescription = null,
                            modifier = Modifier.size(30.dp),
                            tint = if (episode.seen) colors.activeIcons else colors.inactiveIcons,
                        )
                    }
                    // número
                    Text(
                        text = episode.seensAbrev,
                        fontSize = 10.sp,
                        modifier = Modifier
                            .offset(x = (0).dp, y = (-8).dp),
                        color = colors.inactiveIcons,
                        maxLines = 1
                    )

                }

                Spacer(modifier = Modifier.width(16.dp))

                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The episode name is shown after a fixed "Episodio " prefix.
                    Text(
                        text = "Episodio ${episode.name}",
                        style = MaterialTheme.typography.titleMedium,
                        color = colors.title
                    )
                    Text(
                        text = episode.releaseDate,
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.text
                    )
                }

                Spacer(modifier = Modifier.width(16.dp))

                // botón continuar
                IconButton(
                    onClick = { viewModel.goToEpisode(episode,navController,context) }
                ) {
                    // Uses the same open action as a tap on the card or a short Enter press.
                    Icon(
                        imageVector = Icons.Filled.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = colors.inactiveIcons
                    )
                }
            }

            // The divider is drawn at the bottom of every card, separating it from the next one in
            // the list.
            Divider(color = colors.divider)

        }
    }

}
