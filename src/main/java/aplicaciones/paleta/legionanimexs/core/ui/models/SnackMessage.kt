/*
 * Pairs message text with an isError flag; instances compare by value.
 */
package aplicaciones.paleta.legionanimexs.core.ui.models

data class SnackMessage(val message: String, val isError: Boolean)
