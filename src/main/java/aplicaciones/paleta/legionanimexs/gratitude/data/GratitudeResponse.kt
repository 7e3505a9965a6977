/*
 * Outcome of loading patreons: either a list plus a warning that defaults to empty, or an error
 * message.
 */
package aplicaciones.paleta.legionanimexs.gratitude.data

import aplicaciones.paleta.legionanimexs.gratitude.ui.models.PatreonModel

sealed class GratitudeResponse {
    data class Success(val patreons: ArrayList<PatreonModel>, val warning: String = ""): GratitudeResponse()
    data class Error(val message: String): GratitudeResponse()
}
