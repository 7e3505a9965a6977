/*
 * Supplies a suspend edit block that stamps the shared last-reward key with the current wall-clock
 * time in epoch milliseconds.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.preferences.core.MutablePreferences

internal class TimeRewardEdit: suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SharedSettingsRepository.lastTimeReward] = System.currentTimeMillis()
    }
}
