/*
 * Shows a search field with autocomplete suggestions and passes the chosen or typed text to
 * onNavigate. The typed text is held in local state and sent to the view model after a debounce,
 * and the view model's results come back as the suggestion list. Arrow keys move a highlighted
 * index through the suggestions on any device, but only the tablet list draws the highlight and
 * scrolls to follow it. Below two characters a help text takes the place of the list. Focus
 * requesters link the text field with the back and search buttons, and an outside trigger can move
 * focus to the field and open the keyboard.
 */
package aplicaciones.paleta.legionanimexs.search.views

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import aplicaciones.paleta.legionanimexs.core.constants.KindDevice
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.onQueryChange
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme
import aplicaciones.paleta.legionanimexs.ui.theme.SelectedSuggestionColor
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce

@OptIn(FlowPreview::class)
@Composable
    fun SearchAnimeView(
        viewModel: AutoCompleteViewModel,
        modifier: Modifier,
        onBackClick: () -> Unit,
        onNavigate: (String) -> Unit,
        showAdvancedHint: Boolean = false,
        colors:AdvancedSearchTheme
        ) {

        val suggestionBg = colors.suggestionBackground
        // Local source of truth for the field's text. Suggestions are derived from it only through
        // the debounced effect below, so the list can briefly lag behind what is typed.
        var query by remember { mutableStateOf("") }
        val suggestions by viewModel.results.collectAsState()
        val keyboardController = LocalSoftwareKeyboardController.current

        val focusTxtField = remember { FocusRequester() }
        val focusBack = remember { FocusRequester() }
        val focusSearch = remember { FocusRequester() }
        val searchInteractionSource = remember { MutableInteractionSource() }
        val backInteractionSource = remember { MutableInteractionSource() }
        // Extra sentence appended to the help text that is shown when the query is shorter than
        // two characters.
        var stringHint = ""
        if (showAdvancedHint) stringHint =
            " Si necesitas buscar por género, más vistos,etc. abajo está el icono de búsqueda avanzada."

        // Because the effect is keyed on query, each change cancels and restarts it. A value
        // reaches onQueryChange only if 300 ms pass without another change.
        LaunchedEffect(query) {
            snapshotFlow { query }
                .debounce(300) // Esperar 300ms entre consultas
                .collect { viewModel.onQueryChange(it) }
        }

        // -1 means no suggestion is highlighted. Typing resets it to -1, so Enter then searches
        // the typed text instead of a stale highlight.
        var selectedIndex by remember { mutableIntStateOf(-1) }
        // Last index the tablet list scrolled to. It is reset with the selection on every text
        // change.
        var lastScrolled by remember { mutableIntStateOf(-1) }

        val isTablet = KindDevice.isTablet
        LaunchedEffect(Unit){
            // snapshotFlow emits the current value when collection starts and again on each change
            // it observes. Each emission focuses the field and asks for the software keyboard,
            // including once on first composition.
            snapshotFlow { SearchFieldFocus.focusTrigger }.collect{
                focusSearch.requestFocus()
                keyboardController?.show()
            }
        }
        Column(
            modifier
                .background(
                    suggestionBg, RectangleShape
                )
        ) {
            TextField(
                value = query,
                onValueChange = { value ->
                    query = value
                    selectedIndex = -1
                    lastScrolled = -1
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(2.dp)
                    .focusRequester(focusSearch)
                    .focusProperties {
                        // Moving focus backward from the text field lands on the back button.
                        previous = focusBack
                    }
                    .onPreviewKeyEvent { event: KeyEvent ->
                        var retorno = false
                        if (event.type == KeyEventType.KeyDown) {
                            when (event.key) {
                                Key.DirectionDown -> {
                                    if (suggestions.isNotEmpty()) {

                                        // Starting from -1, the first Down selects index 0. At the
                                        // last index it stays put: with 3 suggestions, Down at
                                        // index 2 keeps 2.
                                        selectedIndex =
                                            selectedIndex.inc()
                                                .coerceAtMost(suggestions.lastIndex)
                                        retorno = true
                                    } else retorno = false
                                }

                                Key.DirectionUp -> {
                                    if (suggestions.isNotEmpty()) {
                                        // The clamp also covers the case with no selection: -1
                                        // becomes -2 and is clamped to 0, so Up with nothing
                                        // highlighted selects the first suggestion.
                                        selectedIndex = (selectedIndex - 1).coerceAtLeast(0)
                                        retorno = true
                                    } else retorno = false
                                }

                                Key.Enter -> {
                                    // Enter is always consumed. With a highlighted suggestion it
                                    // opens that title. Otherwise it runs the search action with
                                    // the typed text.
                                    if (selectedIndex in suggestions.indices) {
                                        // Copies the chosen title into the field so the text
                                        // matches what was opened.
                                        query = suggestions[selectedIndex]
                                        try {
                                            onNavigate(query)
                                        } catch (e: Exception) {
                                        }
                                        retorno = true
                                    } else {
                                        onNavigate(query)
                                        retorno = true
                                    }
                                }

                                // Clears the text and the highlight and always consumes the key.
                                // lastScrolled is left as it was.
                                Key.Escape -> {
                                    query = ""
                                    selectedIndex = -1
                                    retorno = true
                                }

                                else -> retorno = false
                            }
                        } else {
                            retorno = false
                        }
                        retorno
                    }
                ,

                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onNavigate(query) }),
                leadingIcon = {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Back button. Its forward requester is focusTxtField and it registers
                        // under focusBack, the requester the text field points to as previous.
                        LeadingToolBarIconButton(
                            onClick = onBackClick,
                            fowardFocusRequester = focusTxtField,
                            upFocusRequester = null,
                            focusRequester = focusBack,
                            interactionSource = backInteractionSource,
                            keyEventType = KeyEventType.KeyUp,
                            content = searchAnimeBackIcon
                        )
                        // Search button that submits the current text. It receives focusSearch,
                        // the same requester attached to the text field, and focusBack as its
                        // forward target.
                        LeadingToolBarIconButton(
                            onClick = { onNavigate.invoke(query) },
                            fowardFocusRequester = focusBack,
                            upFocusRequester = focusTxtField,
                            focusRequester = focusSearch,
                            interactionSource = searchInteractionSource,
                            keyEventType = KeyEventType.KeyDown,
                            content = searchAnimeSearchIcon
                        )
                    }
                },

                placeholder = { Text(text = "Buscar") },
                trailingIcon = {
                    if (query.isNotEmpty()) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "",

                            modifier = Modifier
                                .clickable(onClick = {
                                    query = ""
                                })
                        )
                    }
                }
            )

            // The list appears from two characters on, because a non-empty query of length two or
            // more is simply length two or more.
            if (query.isNotEmpty() && query.length >= 2)
                // Only the tablet branch tracks the highlighted index, for example when using a
                // keyboard. The other branch shows a plain clickable list.
                if (isTablet) {
                    // Crear state para desplazamiento
                    val listState = rememberLazyListState()
                    // Desplazar a cada selección si es necesario
                    LaunchedEffect(selectedIndex) {
                        // The bounds check skips a highlight that no longer exists, for example
                        // after new results shrink the list.
                        if (selectedIndex >= 0 && selectedIndex < suggestions.size) {
                            // Scrolls on every tenth index while moving down and whenever the
                            // highlight moves above the last scroll point. Moving down from 0
                            // scrolls at 0, 10 and 20. Moving up from 12 to 11 does not scroll,
                            // because 11 is not below 10. Moving to 9 scrolls and sets
                            // lastScrolled to 9.
                            if (selectedIndex % 10 == 0 || selectedIndex < lastScrolled) {
                                lastScrolled = selectedIndex
                                listState.scrollToItem(selectedIndex)
                            }
                        }
                    }
                    LazyColumn(
                        modifier = Modifier.background(suggestionBg, RectangleShape),
                        state = listState
                    ) {
                        // Iterates over indices rather than titles so each row can compare its
                        // position with selectedIndex.
                        items(suggestions.indices.toList()) { i ->
                            val title = suggestions[i]
                            // The trailing lambda is the click action. It fills the field with the
                            // title and navigates to it, and any exception thrown by onNavigate is
                            // discarded.
                            AnimeSuggestionItem(
                                anime = title,
                                colors = colors,
                                background =
                                    if (i == selectedIndex) SelectedSuggestionColor else colors.suggestionBackground,
                                weight = if (i == selectedIndex) FontWeight.Bold else FontWeight.Normal
                            ) {
                                query = title
                                try {
                                    onNavigate(title)
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                } else LazyColumn(modifier = Modifier.background(suggestionBg, RectangleShape)) {
                    // Rows here use the plain background and default weight, so a keyboard
                    // highlight is never shown on this branch.
                    items(suggestions) { title ->
                        AnimeSuggestionItem(
                            anime = title,
                            colors = colors,
                            background = suggestionBg
                        ) {
                            query = title
                            try {
                                onNavigate(title)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            else  {
                // This branch runs only when the query has fewer than two characters, so this
                // check always holds here.
                if (query.isEmpty() || query.length < 2) {
                    // The base help text is always shown here, and stringHint adds the
                    // advanced-search pointer when showAdvancedHint is true.
                    Text(
                        "Busca por palabra para una mejor búsqueda o selecciona a partir del autocompletador." + stringHint,
                        modifier = Modifier
                            .background(suggestionBg, RectangleShape)
                            .padding(8.dp),
                        color = colors.suggestionText
                    )
                }

            }
        }
    }
