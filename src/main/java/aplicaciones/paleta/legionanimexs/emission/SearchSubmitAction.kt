package aplicaciones.paleta.legionanimexs.emission

import androidx.compose.runtime.MutableState

/**
 * Search action of the emission search view (0): closes the search view; the list stays filtered
 * by the query.
 */
class SearchSubmitAction(
    private val id: Int,
    private val query: MutableState<String>,
    private val searchActive: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        searchActive.value = false
    }
}
