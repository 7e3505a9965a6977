package aplicaciones.paleta.legionanimexs.search

import androidx.compose.runtime.MutableState

/**
 * Done on the search field's keyboard: hides the keyboard and closes the suggestions; in TV mode
 * the suggestions open instead, so the D-pad can move through them.
 */
class SearchFieldDoneAction(
    private val tvMode: Boolean,
    private val onExpandedChange: () -> Unit,
    private val expandedHeader: MutableState<Boolean>,
    private val id: Int
) : () -> Unit {
    override fun invoke() {
        onExpandedChange()
        if (tvMode) expandedHeader.value = true
    }
}
