/*
 * A search bar for wallpapers with an autocomplete list. The caller owns the query text and
 * receives every edit through onQueryChanged. A keyed effect sends the query to the view model
 * after a 300 ms pause, and the suggestions come back through queryResultsFlow. Once the query has
 * at least two characters those suggestions are listed under the field. Picking a suggestion,
 * tapping the search icon or pressing the keyboard's search key all call onQueryChanged and then
 * onSearchFinished.
 */
package aplicaciones.paleta.legionanimexs.search.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.wallpapers.ui.viewmodels.WallpapersViewModel
import kotlinx.coroutines.flow.debounce

@Composable
fun SearchSimpleWallpapersAnimeView(
    viewModel: WallpapersViewModel,
    query: String,
    modifier: Modifier,
    onBackClick: () -> Unit,
    onClearQuery: () -> Unit,
    onQueryChanged: (String) -> Unit,
    onSearchFinished: () -> Unit
) {
    val shouldChangeClose = remember { mutableStateOf(false) }

    // Pasa la consulta al ViewModel con un retraso para las sugerencias
    LaunchedEffect(query) {
        // The effect restarts whenever query changes, and the restart cancels the previous
        // coroutine, so a pending debounced value is dropped. Typing "nar" quickly forwards only
        // "nar", and only after 300 ms without another keystroke.
        snapshotFlow { query }
            .debounce(300)
            .collect {
                viewModel.onQueryChanged(it)
            }
    }

    // Each emission of the view model's flow updates this state and recomposes the suggestion list
    // below.
    val queryResults = viewModel.queryResultsFlow.collectAsState()

    Column(modifier = modifier.background(Color.White, RectangleShape)) {
        TextField(
            value = query,
            onValueChange = onQueryChanged,
            modifier = modifier.padding(2.dp),
            placeholder = {
                Text(text = "Buscar")
            },
            leadingIcon = {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = { onBackClick() }) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                    // The current query is sent up again before onSearchFinished, so the caller
                    // has the final text when the search completes.
                    IconButton(
                        onClick = {
                            onQueryChanged(query)
                            onSearchFinished()
                            shouldChangeClose.value = false
                        },
                    ) {
                        Icon(imageVector = Icons.Filled.Search, contentDescription = null)
                    }
                }
            },
            trailingIcon = {
                if (query.isNotEmpty()) {
                    // The clear icon is only composed while there is text, so an empty field shows
                    // no trailing icon.
                    Icon(imageVector = Icons.Filled.Close,
                        contentDescription = "",
                        modifier = Modifier.clickable(
                            onClick = {
                                onClearQuery()
                                shouldChangeClose.value = false
                            },
                        )
                    )
                }
            },
            keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Search
            ),
            keyboardActions = KeyboardActions(
                onSearch = {
                    onQueryChanged(query)
                    onSearchFinished()
                    shouldChangeClose.value = false
                }
            )
        )

        // Mostrar resultados de la búsqueda cuando el query tenga al menos dos caracteres
        if (query.isNotEmpty() && query.length >= 2) {
            // The list has a fixed 100 dp square size, so longer suggestion lists scroll inside
            // it. For example, "na" (two characters) shows this list, while "n" falls through to
            // the hint text.
            LazyColumn(
                modifier = Modifier
                    .size(100.dp)
                    .background(Color.White, RectangleShape)
            ) {
                // Each suggestion string from the collected state becomes one clickable row.
                items(queryResults.value) { result ->
                    Text(
                        text = result, modifier = Modifier
                            .padding(8.dp)
                            .background(Color.White, RectangleShape)
                            .clickable {
                                // The chosen suggestion replaces the query before the search is
                                // finished, so the caller receives the suggestion text rather than
                                // the partial input.
                                onQueryChanged(result)
                                onSearchFinished()
                                shouldChangeClose.value = false
                            }, color = Color.Black, fontSize = 12.sp
                    )
                }
            }
        } else if (query.isEmpty() || query.length < 2) {
            // The hint appears whenever the query has fewer than two characters, which includes
            // the empty field.
            Text(
                text = "Busca por una palabra o selecciona a partir del autocompletador, el sugeridor puede tener scroll.",
                modifier = Modifier
                    .padding(4.dp)
                    .background(Color.White, RectangleShape),
                color = Color.Black,
                fontSize = 12.sp
            )
        }
    }
}
