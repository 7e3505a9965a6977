/*
 * Draws a search field whose text is owned by the caller. Edits go out through onQueryChanged, and
 * the field shows whatever query comes back. The query also reaches EmissionViewModel after a 300
 * ms pause in typing, and the view model's searchResultsFlow supplies the suggestion names listed
 * under the field. Choosing a suggestion, pressing the search icon or using the keyboard's search
 * key all end in onSearch.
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.emission.ui.viewmodel.EmissionViewModel
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme
import kotlinx.coroutines.flow.debounce

/**
 * Search bar of the airing list: the query filters the list below it (EmissionView), and the
 * names matching it are offered once it has two characters.
 */
@Composable
fun SearchSimpleEmissionAnimeView(
    viewModel: EmissionViewModel,
    query: String,
    modifier: Modifier,
    onBack: () -> Unit,
    onSearch: () -> Unit,
    onQueryChanged: (String) -> Unit,
    onClose: () -> Unit,
    theme: AdvancedSearchTheme
) {
    // Pasa la consulta al ViewModel con un retraso para las sugerencias
    LaunchedEffect(query) {
        // query is a plain parameter, so snapshotFlow emits it only once per launch. Because the
        // effect is keyed on query, each edit cancels the pending 300 ms wait.
        snapshotFlow { query }
            .debounce(300)
            .collect {
                // This calls the view model's onQueryChanged, not the onQueryChanged parameter.
                // The parameter updates the caller's text immediately, on every keystroke.
                viewModel.onQueryChanged(it)
            }
    }
    // collectAsState recomposes this view whenever the flow emits. The list reads the state's
    // value.
    val suggestions = viewModel.searchResultsFlow.collectAsState()

    Column(modifier = modifier.background(theme.suggestionBackground, RectangleShape)) {
        TextField(
            value = query,
            onValueChange = onQueryChanged,
            modifier = modifier.padding(2.dp),
            placeholder = searchEmissionPlaceholder,
            leadingIcon = {
                Row {
                    // The back and search buttons share the leading slot in one Row.
                    IconButton(onClick = onBack, content = searchEmissionBackIcon)
                    IconButton(onClick = onSearch, content = searchEmissionSearchIcon)
                }
            },
            trailingIcon = {
                if (query.isNotEmpty())
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "",
                        modifier = Modifier.clickable { onClose() })
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearch() }),
            singleLine = true
        )
        // Suggestions appear from two characters on: "a" shows the help text, while "ab" shows the
        // list, even if it has no names yet.
        if (query.length >= 2) {
            // The list sits in a fixed 100 by 100 dp box, so longer lists scroll inside it, as the
            // help text tells the user.
            LazyColumn(modifier = Modifier.size(100.dp)) {
                items(suggestions.value) { name ->
                    Text(
                        text = name,
                        modifier = Modifier
                            .padding(8.dp)
                            .clickable {
                                // The chosen name is passed on first, so the caller gets the new
                                // query before the search runs.
                                onQueryChanged(name)
                                onSearch()
                            },
                        color = theme.suggestionText,
                        fontSize = 12.sp
                    )
                }
            }
        } else {
            // Shown while the query has fewer than two characters, including when it is empty.
            Text(
                text = "Busca por una palabra o selecciona a partir del autocompletador, el sugeridor puede tener scroll.",
                modifier = Modifier.padding(4.dp),
                color = theme.suggestionText,
                fontSize = 12.sp
            )
        }
    }
}
