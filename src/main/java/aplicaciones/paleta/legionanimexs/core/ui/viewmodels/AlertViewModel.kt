package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.AnnotatedString
import aplicaciones.paleta.legionanimexs.core.ui.models.AlertMessage

/**
 * Holds a single alert; each show overwrites the previous title and message instead of queuing.
 */
class AlertViewModel {

    /**
     * State de la información de la alerta.
     */
    val message = mutableStateOf(
        value = AlertMessage("", "", AnnotatedString(""), false)
    )

    /**
     * Obtiene la información de la alerta.
     */
    fun getMessage(): AlertMessage {
        return this.message.value
    }

    /**
     * Muestra el Alert con el mensaje especificado.
     */
    fun show(title: String, message: String) {
        // copy keeps the AnnotatedString field unchanged, so only title, message and visibility
        // change.
        this.message.value = this.getMessage().copy(showAlert = true, title = title, message = message)
    }

    /**
     * Oculta el Alert.
     */
    fun hide() {
        // Hiding keeps the last title and message in place and only clears showAlert.
        this.message.value = this.getMessage().copy(showAlert = false)
    }

}
