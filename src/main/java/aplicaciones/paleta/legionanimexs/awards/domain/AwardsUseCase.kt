/*
 * Forwards each call directly to the repository: invoking with no argument fetches the awards, and
 * invoking with an award id asks for that award to be exchanged. Two more calls return the region
 * check and the blur level.
 */
package aplicaciones.paleta.legionanimexs.awards.domain

import aplicaciones.paleta.legionanimexs.awards.data.AwardsRepository
import aplicaciones.paleta.legionanimexs.awards.data.AwardsResponse
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse

class AwardsUseCase(private val repository: AwardsRepository) {
    suspend operator fun invoke(): AwardsResponse = repository.getAwardsApi()

    suspend operator fun invoke(awardId: Int): GeneralResponse = repository.exhcangeAwardApi(awardId)

    suspend fun isValid(): Boolean = repository.isValidRegion()

    suspend fun getBlurLevel(): Int = repository.getBlur()
}
