/*
 * Builds the advanced search panel: a search bar with autocomplete on top, then a lazy list of six
 * filter rows. Typed text and the "suggestions expanded" flag are kept as MutableState objects so
 * the suggestion handler, the done action and the last row can all read and write the same values
 * as FilterScreen. Each row gets onExpandedChange, so choosing a filter also hides the keyboard
 * and collapses the suggestion list. Autocomplete queries go out through a debounced effect. In TV
 * mode, a focusable hint appears and the filter button's focus changes its colour.
 */
package aplicaciones.paleta.legionanimexs.search

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.onQueryChange
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme
import aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel
import aplicaciones.paleta.legionanimexs.search.views.AdvancedSearchBar
import aplicaciones.paleta.legionanimexs.ui.theme.HintTextColor
import kotlinx.coroutines.flow.debounce

@Composable
fun FilterScreen(
    enabled: Boolean,
    colors: AdvancedSearchTheme,
    autoCompleteViewModel: AutoCompleteViewModel,
    searchModel: AdvancedSearchViewModel,
    onSearchRequest: (String) -> Unit,
    tvMode: Boolean
) {
    // Estados leídos aquí, a nivel de composición
    val keyboardController = LocalSoftwareKeyboardController.current

    // Read once as a plain value and passed to the studio row, unlike the flows below, which are
    // collected into State objects and read inside each row.
    val allStudios         = searchModel.studios.value
    // The order list and selected index are passed to FilterOrderItem as State objects, so that
    // item reads them itself.
    val allOrdersFinal     = searchModel.orderOptions.collectAsState()
    val selectedOrder      = searchModel.selectedOrder.collectAsState()
    val filteredGenres     = searchModel.filteredGenres.collectAsState()
    val filteredTypes      = searchModel.filteredTypes.collectAsState()
    // Passed on as a State to FilterSearchItem, where a true value removes the language selector
    // from the last row.
    val hideLanguages      = searchModel.enabled.collectAsState()

    // The state object itself is kept, not only its value, because SuggestionSelectHandler and
    // FilterSearchItem receive it and write to the same text as the search bar.
    val textFieldValueState = remember { mutableStateOf(TextFieldValue("")) }
    // Delegating through the same object makes local reads and writes hit the shared state, and
    // any change recomposes FilterScreen.
    var textFieldValue by textFieldValueState
    var textFieldValueHeader by remember { mutableStateOf(TextFieldValue("")) }
    val suggestions by autoCompleteViewModel.results.collectAsState()
    // Shared in the same way as the text state: the bar shows suggestions while it is true, and
    // the handlers and the last row can change it.
    val expandedHeaderState = remember { mutableStateOf(false) }
    var expandedHeader by expandedHeaderState

    // Keyed on the keyboard controller so the same lambda instance survives recompositions. Every
    // row's handlers use it as a remember key, so a new lambda here would rebuild all of them.
    val onExpandedChange = remember(keyboardController) {
        {
            // The safe call skips hiding when no keyboard controller is available, but the
            // suggestion list still collapses.
            keyboardController?.hide()
            expandedHeader = false
        }
    }

    // InteractionSource del botón Filtrar (se observa su foco) y del texto de ayuda
    val interactionSourceSelect = remember { MutableInteractionSource() }
    val interactionSourceDescription = remember { MutableInteractionSource() }
    // Tracks focus on the filter button, which uses this interaction source only in TV mode.
    val isFocused by interactionSourceSelect.collectIsFocusedAsState()
    // Both conditions must hold. Outside TV mode, the button keeps colors.button even while
    // focused.
    val backgroundColor = if (tvMode && isFocused) colors.focusedButton else colors.button

    // Keyed on the text value, so each keystroke cancels the running coroutine and starts a new
    // one. The debounce therefore works as a 300 ms wait on the latest value. If "na" becomes
    // "nar" within 300 ms, only "nar" reaches onQueryChange.
    LaunchedEffect(textFieldValue) {
        snapshotFlow { textFieldValue }
            .debounce(300L)
            .collect { autoCompleteViewModel.onQueryChange(it.text) }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // In TV mode the hint is focusable through its own interaction source, so D-pad navigation
        // can stop on it.
        if (tvMode) {
            Text(
                text = "Para activar el buscador coloquesé en el campo de búsqueda y presione OK/Enter",
                modifier = Modifier
                    .padding(8.dp)
                    .focusable(interactionSource = interactionSourceDescription),
                color = HintTextColor
            )
        }

        // Handlers remember(...) para callbacks de AdvancedSearchBar
        val onQueryChange = remember {
            { newText: TextFieldValue ->
                textFieldValue = newText
                textFieldValueHeader = newText
            }
        }
        // Passed to the bar as onClear and only re-opens the suggestion list. Its remember keys
        // decide only when a new lambda instance is created.
        val onSearch = remember(searchModel, autoCompleteViewModel) {
            { expandedHeader = true }
        }
        // No remember keys are needed, because the two state objects it receives are themselves
        // remembered and never replaced.
        val onSuggestionSelect = remember {
            SuggestionSelectHandler(textFieldValueState, expandedHeaderState, 0)
        }
        // Rebuilt only when tvMode or the keyboard-hiding callback changes.
        val onDone = remember(tvMode, onExpandedChange) {
            SearchFieldDoneAction(tvMode, onExpandedChange, expandedHeaderState, 0)
        }

        // AdvancedSearchBar recibe lambdas estables via remember
        AdvancedSearchBar(
            colors = colors,
            query = textFieldValue,
            onQueryChange = onQueryChange,
            showSuggestions = expandedHeader,
            onClear = onSearch,
            filteredAnimes = suggestions,
            onSelectSuggestion = onSuggestionSelect,
            onDone = onDone,
            focused = tvMode
        )

        // Lista de filtros
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Each item creates a fresh holder on every composition and calls its LazyItemScope
            // extension through with. The rows appear in this fixed order: genres, years, types,
            // letter and studio, order and duration, then language and the filter button.
            item {
                // The holder's genres list feeds the genre field, and its types list feeds the
                // options of the excluded-genres field.
                with(FilterGenresItem(enabled, colors, searchModel, onExpandedChange, tvMode, filteredGenres, filteredTypes)) {
                    Content()
                }
            }
            item {
                with(FilterYearsItem(enabled, colors, searchModel, onExpandedChange, tvMode)) {
                    Content()
                }
            }
            item {
                with(FilterTypesItem(enabled, colors, searchModel, onExpandedChange, tvMode)) {
                    Content()
                }
            }
            item {
                with(FilterLetterStudioItem(searchModel, onExpandedChange, colors, enabled, tvMode, allStudios)) {
                    Content()
                }
            }
            item {
                with(FilterOrderItem(colors, enabled, tvMode, searchModel, onExpandedChange, selectedOrder, allOrdersFinal)) {
                    Content()
                }
            }
            // The last row gets both shared state objects and the colour computed from the
            // button's focus, so the filter action can read the current query and collapse the
            // suggestions.
            item {
                with(
                    FilterSearchItem(
                        enabled,
                        colors,
                        searchModel,
                        onExpandedChange,
                        tvMode,
                        interactionSourceSelect,
                        onSearchRequest,
                        autoCompleteViewModel,
                        hideLanguages,
                        textFieldValueState,
                        expandedHeaderState,
                        backgroundColor
                    )
                ) {
                    Content()
                }
            }
        }
    }
}
