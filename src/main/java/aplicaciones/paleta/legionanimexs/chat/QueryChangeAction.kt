package aplicaciones.paleta.legionanimexs.chat

import androidx.compose.runtime.MutableState

/**
 * Text change of a field: 3 (emission search) keeps the typed query.
 */
class QueryChangeAction(private val id: Int, private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        state.value = value
    }
}
