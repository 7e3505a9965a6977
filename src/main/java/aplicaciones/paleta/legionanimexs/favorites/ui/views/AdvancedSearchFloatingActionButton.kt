/*
 * Shows an extended search floating action button that starts with its label beside the search
 * icon and shrinks to the icon alone after three seconds. A one-shot LaunchedEffect clears two
 * remembered flags: one drops the label text and one collapses the button. animateContentSize
 * animates the size change, and every click goes straight to the caller's onFabClick.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.views

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R
import kotlinx.coroutines.delay

@Composable
fun AdvancedSearchFab(containerColor: Color, onFabClick: () -> Unit) {
    var expanded by remember { mutableStateOf(true) }
    val shouldShowText = remember { mutableStateOf(true) }
    // Keyed on Unit, the effect runs once each time the composable enters composition, not on each
    // recomposition, so the collapse happens only once; a fresh entry starts expanded again.
    LaunchedEffect(key1 = Unit) {
        delay(3000) // wait for 3 seconds
        shouldShowText.value = false
        expanded = false
    }
    // The Box fills its parent so that align(BottomEnd) can pin the button to the bottom-right
    // corner, lifted 64dp up and 8dp in from the edge.
    Box(modifier = Modifier.fillMaxSize()) {
        ExtendedFloatingActionButton(
            text = {
                if (shouldShowText.value) {
                            Text(stringResource(id = R.string.advanced_search))
                }
            },
            icon = { Icon(Icons.Filled.Search, contentDescription = stringResource(R.string.advanced_search)) },
            onClick = onFabClick,
            modifier = Modifier
                .animateContentSize()
                .padding(end = 8.dp)
                .padding(bottom = 64.dp)
                .align(Alignment.BottomEnd),
            expanded = expanded,
            containerColor = containerColor,
            elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 8.dp)
        )
    }
}
