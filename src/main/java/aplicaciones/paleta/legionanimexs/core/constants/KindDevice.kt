package aplicaciones.paleta.legionanimexs.core.constants

/**
 * Whether the app runs on a tablet; set once the theme is collected and read by the screens.
 */
object KindDevice {
    var isTablet: Boolean = false
}
