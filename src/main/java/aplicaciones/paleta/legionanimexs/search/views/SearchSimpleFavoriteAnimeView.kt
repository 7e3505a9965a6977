/*
 * Renders a search field over the favorites, with a suggestion list beneath it. The caller owns
 * the query text: edits go out through onQueryChanged and come back as the query parameter. Each
 * settled value is passed to FavoritesViewModel.onQueryChanged. The view model's favorites state
 * is observed, and once the query has two or more characters, the anime names in its results are
 * listed as tappable suggestions; shorter queries show a hint text instead.
 */
package aplicaciones.paleta.legionanimexs.search.views

import aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels.FavoritesState
import aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels.FavoritesViewModel
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme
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
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.debounce

@Composable
fun SearchSimpleFavoriteAnimeView(
    viewModel: FavoritesViewModel,
    query: String,
    modifier: Modifier,
    onBackClick: () -> Unit,
    onClearQuery: () -> Unit,
    onQueryChanged: (String) -> Unit,
    onSearchFinished: () -> Unit,
    colors: AdvancedSearchTheme
) {

    val showResults = remember {
        mutableStateOf(false)
    }
    // Forward the query to the view model once typing pauses
    LaunchedEffect(query) {
        snapshotFlow { query }
            .debounce(300)
            .collect { newQuery ->
                viewModel.onQueryChanged(newQuery)
            }
    }
    // Reading this State during composition recomposes the view whenever favoritesStateFlow emits,
    // so the suggestion list follows the view model's results.
    val suggestions = viewModel.favoritesStateFlow.collectAsState()

    Column(modifier = modifier) {
        // The field is controlled: the text shown is always the query parameter, so typing only
        // appears once the caller feeds the new value back in.
        TextField(
            value = query,
            onValueChange = { onQueryChanged(it) },
            modifier = modifier.padding(2.dp),
            placeholder = { Text(text = "Buscar") },
            leadingIcon = {
                Row {
                    IconButton(onClick = { onBackClick() }) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                    // This matches the keyboard Search action: a non-empty query is sent again, and
                    // onSearchFinished runs even when the query is empty.
                    IconButton(onClick = {
                        if (query.isNotEmpty()) {
                            onQueryChanged(query)
                            showResults.value = false
                        }
                        onSearchFinished()
                    }) {
                        Icon(imageVector = Icons.Filled.Search, contentDescription = null)
                    }
                }
            },
            trailingIcon = {
                if (query.isNotEmpty())
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "",
                        modifier = Modifier.clickable {
                            // The clear icon is only composed while the query is non-empty, so
                            // this never runs for an empty query.
                            onClearQuery()
                            showResults.value = false
                        })
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(
                onSearch = {
                    if (query.isNotEmpty()) {
                        onQueryChanged(query)
                        showResults.value = false
                    }
                    onSearchFinished()
                }),
        )
        // The second test already implies the first. A one-character query such as "n" falls
        // through to the hint text, while "na" shows the list, so exactly one of the two branches
        // renders.
        if (query.isNotEmpty() && query.length >= 2) {

            // The fixed 100 dp box is why longer result lists have to be scrolled.
            LazyColumn(modifier = Modifier.size(100.dp)) {
                // Any state other than FavoritesState.Data yields no suggestions. The Data results
                // are reduced to their anime values, which are rendered directly as text.
                val suggestionItems = (if (suggestions.value is FavoritesState.Data) {
                    (suggestions.value as FavoritesState.Data).favoriteResults
                } else {
                    emptyList()
                }).map { it.anime }

                items(suggestionItems) { item ->
                    val modifier = Modifier
                        .padding(8.dp)
                        .background(
                            color = colors.suggestionBackground,
                            shape = RectangleShape,
                        )
                    Text(
                        text = item,
                        modifier = modifier.clickable {
                            // Picking a suggestion replaces the query with that name and ends the
                            // search. The changed query then reaches the view model through the
                            // debounced effect above.
                            onQueryChanged(item)
                            onSearchFinished()
                            showResults.value = false
                        },
                        color = colors.suggestionText,
                        fontSize = 12.sp
                    )

                }
            }
        } else if (query.isEmpty() || query.length < 2) {
            // Shown for empty and one-character queries, which are the exact complement of the
            // condition that shows the list.
            Text(
                text = "Busca por una palabra o selecciona a partir del autocompletador, el sugeridor puede tener scroll.",
                modifier = Modifier
                    .padding(4.dp)
                    .background(
                        color = colors.suggestionBackground,
                        shape = RectangleShape
                    ),
                color = colors.suggestionText,
                fontSize = 12.sp
            )
        }
    }
}
