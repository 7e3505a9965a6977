/*
 * Returns an edit block that stamps timeUpdateKey with the current wall-clock time in epoch
 * milliseconds.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal fun `timeAutoCompleteEdit`(): suspend (MutablePreferences) -> Unit = {
    it[
            AutoCompletePreferences.
            `timeUpdateKey`
    ] =
        System.`currentTimeMillis`()
}
