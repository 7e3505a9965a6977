package aplicaciones.paleta.legionanimexs.splash.domain

import aplicaciones.paleta.legionanimexs.splash.data.AutoCompleteRepository

class AutoCompleteUseCase(val repository: AutoCompleteRepository)
