package aplicaciones.paleta.legionanimexs.gratitude.domain

import aplicaciones.paleta.legionanimexs.gratitude.data.GratitudeRepository
import aplicaciones.paleta.legionanimexs.gratitude.data.GratitudeResponse

class GratitudeUseCase(private val repository: GratitudeRepository) {
    suspend fun getPatreons(): GratitudeResponse = repository.getPatreonsromApi()

    suspend fun isRegionValid(): Boolean = repository.isValidRegion()
}
