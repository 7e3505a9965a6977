/*
 * Builds the last filter row: an optional language multi-select and the "Filtrar" button that
 * starts the search. The button's action is a remembered SearchClickAction. It receives the query
 * text and the suggestion-expanded state shared with FilterScreen, so it works on what the user
 * typed in the search bar. In TV mode the button is made focusable through the interaction source
 * that FilterScreen watches. The resulting background colour comes back in as backgroundColor,
 * which ties the focus highlight to this row.
 */
package aplicaciones.paleta.legionanimexs.search

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme
import aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel
import aplicaciones.paleta.legionanimexs.search.views.MultiSelectField

/**
 * textFieldValue and expandedHeader are the same state objects FilterScreen holds, not copies of
 * their values.
 */
internal class FilterSearchItem(
    var enabled: Boolean,
    var theme: AdvancedSearchTheme,
    var searchModel: AdvancedSearchViewModel,
    var onExpandedChange: () -> Unit,
    var tvMode: Boolean,
    var interactionSourceSelect: MutableInteractionSource,
    var onSearchRequest: (String) -> Unit,
    var autoCompleteModel: AutoCompleteViewModel,
    var hideLanguages: State<Boolean>,
    var textFieldValue: MutableState<TextFieldValue>,
    var expandedHeader: MutableState<Boolean>,
    var backgroundColor: Color

) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Reading hideLanguages here recomposes the row when the flag changes. When it is
            // true, the language field disappears and the button is the only weighted child, so it
            // fills the width left after the 8 dp spacer.
            if (!hideLanguages.value) {
                // Selector de idiomas estable
                val onLanguageSelect = remember(searchModel, onExpandedChange) {
                    // Code 10 sets this handler apart from those of the other rows.
                    FilterSelectionHandler(searchModel, onExpandedChange, 10)
                }

                MultiSelectField(
                    enabled = enabled,
                    theme = theme,
                    label = "Idioma:",
                    modifier = Modifier.weight(1f),
                    options = searchModel.languages,
                    allText = "Todos",
                    columns = 0,
                    onOptionSelected = onLanguageSelect,
                    selectedOptions = searchModel.selectedLanguages.value,
                    tvMode = tvMode
                )
            }

            // The spacer stays even when languages are hidden, so the button then starts 8 dp from
            // the left edge.
            Spacer(modifier = Modifier.width(8.dp))

            // onSearch memoizado con remember(...) usando todas sus dependencias
            val onSearch = remember(searchModel, onExpandedChange, onSearchRequest, autoCompleteModel) {
                SearchClickAction(searchModel, onExpandedChange, onSearchRequest, autoCompleteModel, textFieldValue, expandedHeader)
            }

            Column(
                modifier = Modifier
                    .weight(1f)
                    .then(if (tvMode) Modifier.focusable(interactionSource = interactionSourceSelect) else Modifier)
                    .clickable(
                        onClick = onSearch,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A 100 dp corner radius rounds the ends into a pill for the button's height. The
                // gray border is drawn on the same shape.
                Row(
                    modifier = Modifier
                        .background(
                            color = backgroundColor,
                            shape = RoundedCornerShape(100.dp)
                        )
                        .border(1.dp, Color.Gray, RoundedCornerShape(100.dp))
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        // The label is centred in a box that fills the pill's width, and it is
                        // always white whatever the background colour.
                        Text(
                            "Filtrar",
                            modifier = Modifier
                                .padding(start = 4.dp, bottom = 4.dp)
                                .align(Alignment.Center),
                            color = Color.White,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    }
}
