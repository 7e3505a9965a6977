/*
 * Holds an alert's title, plain and styled text, and its visibility flag.
 */
package aplicaciones.paleta.legionanimexs.core.ui.models

import androidx.compose.ui.text.AnnotatedString

data class AlertMessage(
    val title: String,
    val message: String,
    val customMessage: AnnotatedString,
    val showAlert: Boolean
)
