/*
 * Holds one SnackMessage in Compose state, and every method replaces it, so composables reading
 * message recompose. Only showMessage sets the flag to true.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import androidx.compose.runtime.mutableStateOf

import aplicaciones.paleta.legionanimexs.core.ui.models.SnackMessage

class SnackBarViewModel {
    private val messageState = mutableStateOf(SnackMessage("", false))
    val message: SnackMessage get() = messageState.value

    fun clearMessage() {
        messageState.value = SnackMessage("", false)
    }

    fun showMessage(message: String) {
        messageState.value = SnackMessage(message, true)
    }

    /**
     * Type 1 reads Favorito and any other type Visto, while status false adds No. For example (2,
     * false) gives "Marcando como No  Visto por favor espere."
     */
    fun showMarkingMessage(type: Int, status: Boolean) {
        showNotice("Marcando como ${if (status) "" else "No "} ${if (type == 1) "Favorito" else "Visto"} por favor espere.")
    }

    fun showMarkResult(status: Boolean) {
        showNotice("${if (status) "Marcado" else "Desmarcado "} exitoso.")
    }

    fun showNotice(message: String) {
        messageState.value = SnackMessage(message, false)
    }
}
