package aplicaciones.paleta.legionanimexs.core.ui.models

/**
 * Tip del día (o aviso) que muestra la tarjeta de recientes.
 */
data class Tip(
    val show: Boolean,
    val title: String,
    val text: String,
    val type: String,
    val url: String,
    val frequency: Int
)
