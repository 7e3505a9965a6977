/*
 * Pairs a mutable text with a mutable visibility flag; data-class equality compares both.
 */
package aplicaciones.paleta.legionanimexs.notifications.ui.model

data class GoToTextModel(
    var text: String,
    var visibility: Boolean,
)
