/*
 * Marks every episode of a synopsis as seen or unseen through the API. Only after the server
 * reports success does it mirror the change into Realm and build the success message from the
 * response. Other codes and connection failures return an error without touching local data.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.request.MarkAsSeenRequest
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.MarkAsSeenResponse
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.SynopsisModel

internal suspend fun updateAllAsFromApiResult(
    repository: EpisodesRepository,
    apiMarkAsSeenRequest: MarkAsSeenRequest,
    synopsisModel: SynopsisModel,
    isMarkingAllAsSeen: Boolean
): GeneralResponse = when (
    val apiResponse = repository
        .episodesApi.markAsSeenAll(apiMarkAsSeenRequest)
) {
    is ApiConnection.Connected -> when (apiResponse.success) {
        1 -> {
            val apiResult = apiResponse.data as MarkAsSeenResponse
            // Realm is updated only after the server succeeds, so a rejected or failed request
            // leaves local data unchanged.
            repository.updateAllAsFromRealm(synopsisModel, isMarkingAllAsSeen)
            // Si, llego aqui es porque el update fue un exito
            GeneralResponse.Success(
                repository.getMessageFromMarkAsSeenApi(
                    apiResult.response, synopsisModel
                )
            )
        }

        0, -1 -> GeneralResponse.Error(apiResponse.data as String)
        else -> GeneralResponse.Error(".-.")
    }

    is ApiConnection.Failed -> GeneralResponse.Error(apiResponse.error)
}
