/*
 * Returns an edit block for a preferences DataStore that copies the response's response,
 * recommendations and tips values into their matching AutoCompletePreferences keys.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import aplicaciones.paleta.legionanimexs.splash.data.network.response.AutoCompleteApiResponse

internal fun autoCompleteEdit(
    response: AutoCompleteApiResponse,
): suspend (MutablePreferences) -> Unit = {
    it[AutoCompletePreferences.autoCompleteKey] =
        response.response

    it[AutoCompletePreferences.recommendationsKey] =
        response.recommendations

    it[AutoCompletePreferences.tipKey] =
        response.tips
}
