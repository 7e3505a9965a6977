/*
 * Carries the generic List<PreviewWithTitleModel> type so Gson can deserialize into it.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data

import aplicaciones.paleta.legionanimexs.synopsis.ui.model.PreviewWithTitleModel
import com.google.gson.reflect.TypeToken

internal class StringToPreviewsWithTitleListType :
    TypeToken<List<PreviewWithTitleModel>>()
