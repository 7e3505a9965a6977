/*
 * Builds a DataStore edit block that saves the response's aviso as a Gson JSON string and sets the
 * read flag to false, marking the advice unread.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences
import aplicaciones.paleta.legionanimexs.splash.data.network.response.AdviceApiResponse
import com.google.gson.Gson

internal fun adviceEdit(
    response: AdviceApiResponse,
): suspend (MutablePreferences) -> Unit = {
    it[AutoCompletePreferences.adviceKey] =
        Gson().toJson(response.aviso)

    it[AutoCompletePreferences.readAdviceKey] = false
}
