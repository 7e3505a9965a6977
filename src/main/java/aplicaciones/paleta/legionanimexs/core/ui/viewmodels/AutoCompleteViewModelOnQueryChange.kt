/*
 * Keeps the items that start with the query, ignoring case, filtering on the Default dispatcher
 * and then publishing the list to results.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AutoCompleteViewModel.onQueryChange(query: String){
    val result = withContext(Dispatchers.Default){
        items.value.filter { it.startsWith(query, ignoreCase = true) }
    }
    results.value = result
}
