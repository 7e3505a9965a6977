/*
 * Chooses where emission entries are loaded from and pads display lists with placeholder items.
 * invoke asks the repository for a source label and turns it into an API fetch, a local fetch with
 * or without a warning, or an error response. addExtraContent reads the stored format view from
 * repository settings, and updateExtraContent saves a new value before rebuilding the list.
 */
package aplicaciones.paleta.legionanimexs.emission.domain

import androidx.compose.runtime.snapshots.SnapshotStateList

import aplicaciones.paleta.legionanimexs.emission.data.EmissionRepository
import aplicaciones.paleta.legionanimexs.emission.data.EmissionResponse
import aplicaciones.paleta.legionanimexs.emission.ui.model.EmissionModel

import java.util.UUID

class EmissionUseCase(
    private val repository: EmissionRepository
) {
    suspend operator fun invoke(force: Boolean): EmissionResponse {

        return when (repository.source(force)) {
            "api" -> {
                repository.fetchApi()
            }

            "local" -> {
                repository.fetchLocal(false)
            }

            "localWithWarning" -> {
                repository.fetchLocal(true)
            }

            "error" -> {
                EmissionResponse.Error("Favor de conectarse a una red.")
            }

            else -> {
                // Unrecognized labels fall back to a local fetch without a warning.
                repository.fetchLocal(false)
            }
        }
    }

    suspend fun addExtraContent(data: List<EmissionModel>): List<EmissionModel> {
        val extrasCount: Int = repository.settings.getFormatView()
        val outputList = SnapshotStateList<EmissionModel>()
        // A placeholder goes before indices 0, 6, 12… for format 3 or 4, or before 0, 5, 10… for 0
        // to 2. For example, 10 items at format 3 give 12 entries. Other formats add none, and
        // empty input yields an empty list.
        data.forEachIndexed { index, item ->
            when {
                extrasCount == 4  -> if (index % 6 == 0) outputList.add(getEmptyItem())
                extrasCount == 3  -> if (index % 6 == 0) outputList.add(getEmptyItem())
                extrasCount in 0..2  -> if (index % 5 == 0) outputList.add(getEmptyItem())
                else -> {
                    //do nothing
                }
            }
            outputList.add(item)
        }
        return outputList
    }

    suspend fun updateExtraContent(data: List<EmissionModel>, position: Int): List<EmissionModel> {
        repository.settings.setFormatView(position)
        return addExtraContent(data)
    }

    private fun getEmptyItem(): EmissionModel {
        return EmissionModel(
            uuid = UUID.randomUUID().toString(),
            id = -1,
            viewType = 1
        )
    }
}
