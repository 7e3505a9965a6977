package aplicaciones.paleta.legionanimexs.recents.data.network.request

/**
 * Body of the recents request: the stored region code, app name, news flag, version code, the
 * stored modules (one per Config.providerCodes entry) and the language.
 */
data class RecentsRequest(
    val code: Int,
    val nom: String,
    val aut: String,
    val vrs: Int,
    val modules: List<String>,
    val lang: String
)
