package aplicaciones.paleta.legionanimexs.search

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * A chosen autocomplete suggestion becomes the query (cursor at its end) and the suggestion list
 * closes.
 */
class SuggestionSelectHandler(
    private val query: MutableState<TextFieldValue>,
    private val expandedHeader: MutableState<Boolean>,
    private val id: Int
) : (String) -> Unit {
    override fun invoke(suggestion: String) {
        query.value = TextFieldValue(suggestion, TextRange(suggestion.length))
        expandedHeader.value = false
    }
}
