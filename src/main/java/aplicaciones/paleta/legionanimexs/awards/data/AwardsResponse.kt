/*
 * Result of loading awards: either the mapped list with an optional warning, or an error message.
 */
package aplicaciones.paleta.legionanimexs.awards.data

import aplicaciones.paleta.legionanimexs.awards.ui.model.AwardModel

sealed class AwardsResponse {
    data class Success(val awards: ArrayList<AwardModel>, val warning: String = "") : AwardsResponse()
    data class Error(val message: String) : AwardsResponse()
}
