package aplicaciones.paleta.legionanimexs.awards.domain

import aplicaciones.paleta.legionanimexs.awards.data.AwardsRepository

/**
 * Receives its repository through the constructor instead of building one itself.
 */
class AwardsUseCase(private val repository: AwardsRepository)
