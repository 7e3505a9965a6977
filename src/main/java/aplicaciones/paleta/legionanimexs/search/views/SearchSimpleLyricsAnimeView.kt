/*
 * Renders a lyrics search screen: a text field whose value and edits are owned by the caller, plus
 * a suggestion list fed by MusicViewModel. Each query change restarts a debounced effect that
 * pushes the text to the view model, whose queryResultsFlow is collected as state and shown below
 * the field. Picking a suggestion, pressing the search icon or the keyboard's search action all
 * call onQueryChanged and then onSearchFinished, in that order. Colors follow the isDark flag.
 */
package aplicaciones.paleta.legionanimexs.search.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.music.ui.viewmodel.MusicViewModel
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import androidx.compose.runtime.snapshotFlow

@OptIn(FlowPreview::class)
@Composable
fun SearchSimpleLyricsAnimeView(
    model: MusicViewModel,
    query: String,
    modifier: Modifier,
    onBackClick: () -> Unit,
    onClearQuery: () -> Unit,
    onQueryChanged: (String) -> Unit,
    onSearchFinished: () -> Unit,
    isDark: Boolean
) {
    var active by remember { mutableStateOf(false) }

    // Forward the query to the view model once typing pauses for 300 ms
    LaunchedEffect(query) {
        // LaunchedEffect is keyed on query, so each keystroke cancels the running collector and
        // starts a new one whose flow emits just the current text. Typing "na" then "nar" within
        // 300 ms cancels the first wait, so only "nar" reaches the view model.
        snapshotFlow { query }
            .debounce(300)
            .collect { q ->
                model.onQueryChanged(q)
            }
    }

    // Collecting as state makes this composable recompose whenever the view model publishes a new
    // result list.
    val suggestions = model.queryResultsFlow.collectAsState()

    // Background and text colors are picked once per composition from isDark and reused by every
    // child below.
    val bg = if (isDark) Color.Black else Color.White
    val fg = if (isDark) Color.White else Color.Black

    Column(
        modifier = modifier
            .background(bg, RectangleShape)
    ) {

        // The field is controlled: it shows the caller's query, and typed text appears only after
        // the parent feeds the new value back through onQueryChanged.
        TextField(
            value = query,
            onValueChange = onQueryChanged,
            modifier = modifier.padding(2.dp),
            placeholder = { Text("") },
            leadingIcon = {
                Row {
                    IconButton(onClick = { onBackClick() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                    // Resends the current text before onSearchFinished, so the parent handles the
                    // same query the field shows.
                    IconButton(onClick = {
                        onQueryChanged(query)
                        onSearchFinished()
                        active = false
                    }) {
                        Icon(Icons.Filled.Search, contentDescription = null)
                    }
                }
            },
            trailingIcon = {
                if (query.isNotEmpty()) {
                    // The clear icon appears only while there is text to clear.
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "",
                        modifier = Modifier.clickable(onClick = {
                            onClearQuery()
                            active = false
                        })
                    )
                }
            },
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                onQueryChanged(query)
                onSearchFinished()
                active = false
            })
        )

        // A query of at least two characters shows suggestions; for example, "n" falls to the hint
        // branch and "na" shows the list.
        if (query.isNotEmpty() && query.length >= 2) {
            // The list is boxed to 100 dp, so longer result lists scroll inside it.
            LazyColumn(
                modifier = Modifier.size(100.dp).background(bg, RectangleShape)
            ) {
                // Items come from the last collected result list, which can lag the typed text
                // until the debounced update returns.
                items(suggestions.value) { item ->
                    Text(
                        text = item,
                        modifier = Modifier
                            .padding(8.dp)
                            .background(bg, RectangleShape)
                            .clickable {
                                // Choosing a suggestion replaces the query with that item and then
                                // ends the search.
                                onQueryChanged(item)
                                onSearchFinished()
                                active = false
                            },
                        color = fg,
                        fontSize = 12.sp
                    )
                }
            }
        } else if (query.isEmpty() || query.length < 2) {
            // A hint telling the user to search by a word or pick from the autocomplete list,
            // which may scroll.
            Text(
                "Busca por una palabra o selecciona a partir del autocompletador, el sugeridor puede tener scroll.",
                modifier = Modifier.padding(4.dp).background(bg, RectangleShape),
                color = fg,
                fontSize = 12.sp
            )
        }
    }
}
