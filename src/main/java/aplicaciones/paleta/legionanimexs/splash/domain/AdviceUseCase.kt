package aplicaciones.paleta.legionanimexs.splash.domain

import aplicaciones.paleta.legionanimexs.splash.data.AdviceRepository

class AdviceUseCase(val repository: AdviceRepository)
