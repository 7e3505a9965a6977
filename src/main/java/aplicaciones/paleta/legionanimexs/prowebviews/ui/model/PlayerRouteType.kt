package aplicaciones.paleta.legionanimexs.prowebviews.ui.model

import kotlinx.serialization.Serializable

/**
 * Destino de un VideoInfoModel: la página del proveedor (WEB), el reproductor nativo (NATIVE) o
 * Chromecast (CAST).
 */
@Serializable
enum class PlayerRouteType {
    WEB,
    NATIVE,
    CAST
}
