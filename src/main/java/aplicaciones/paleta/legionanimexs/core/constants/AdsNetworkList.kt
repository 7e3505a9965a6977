package aplicaciones.paleta.legionanimexs.core.constants

/**
 * Listas de códigos de redes de anuncios, separados por comas.
 */
object AdsNetworkList {

    /**
     * Comma-separated codes; the same code may repeat, as the default value shows.
     */
    var adNetworkCodes: String =
    "UWA,UWA,UWA"

    var adNetworkNotes: String =
        ""
}
