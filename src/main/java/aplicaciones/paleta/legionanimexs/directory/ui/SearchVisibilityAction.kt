package aplicaciones.paleta.legionanimexs.directory.ui

import androidx.compose.runtime.MutableState

/**
 * Opens (0 directory, 2 emission: search icon) or closes (1 directory, 3 and 4 emission: back and
 * close of the search view) the search view shown instead of the top bar.
 */
class SearchVisibilityAction(private val id: Int, private val searchActive: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        searchActive.value = when (id) {
            0, 2 -> true
            else -> false
        }
    }
}
