package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.core.data.preferences.AutoCompletePreferences
import aplicaciones.paleta.legionanimexs.core.utils.UTheme
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Quick search: the anime names stored by the last autocomplete refresh (getListAutoComplete) and
 * the ones matching the current query (onQueryChange).
 */
@HiltViewModel
class AutoCompleteViewModel @Inject constructor(
    private val preferences: AutoCompletePreferences,
    private val theme: UTheme
) : ViewModel() {

    val items = MutableStateFlow<List<String>>(emptyList())
    val results = MutableStateFlow<List<String>>(emptyList())

    init {
        viewModelScope.launch { getListAutoComplete() }
    }

    /** The stored list is the names joined with commas, as the server sends it. */
    suspend fun chooseCorrectAutoComplete() {
        items.value = preferences.getAutoComplete().split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }
}
