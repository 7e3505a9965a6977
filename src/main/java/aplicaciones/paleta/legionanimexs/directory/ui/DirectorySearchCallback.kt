package aplicaciones.paleta.legionanimexs.directory.ui

import androidx.compose.runtime.MutableState
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.directory.ui.viewmodels.DirectoryViewModel

/**
 * Search view of the directory (0): closes it and searches the directory by the chosen text.
 */
class DirectorySearchCallback(
    private val id: Int,
    private val viewModel: DirectoryViewModel,
    private val searchActive: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(query: String) {
        searchActive.value = false
        viewModel.search(DirectorySearchRequest(search = query))
    }
}
