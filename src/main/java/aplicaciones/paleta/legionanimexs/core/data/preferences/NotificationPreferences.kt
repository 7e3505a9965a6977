/*
 * Stores the user's notification switches and the time notifications were last updated in a
 * Preferences DataStore. Each getter reads a single snapshot taken with first(). Keys that were
 * never written fall back to defaults: general and favorite notifications are on, the
 * all-new-emission and advice-read flags are off, and the time is 1L. Switching general
 * notifications also updates the general topic subscription through MyFirebaseMessagingService
 * before the value is saved.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import aplicaciones.paleta.legionanimexs.notifications.MyFirebaseMessagingService
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

@Singleton
class NotificationPreferences(private val dataStore: DataStore<Preferences>) {
    /**
     * Any type other than 0 selects the favorite key, so 1 and 5 both map there; a missing value
     * counts as enabled.
     */
    suspend fun getNotification(type: Int): Boolean { // 0 general, otherwise favorite
        val notifications = dataStore.data.first()

        return notifications[if(type==0) generalKey else favoriteKey] ?: true
    }
    suspend fun getNotificationAllNewEmission(): Boolean {
        val notifications = dataStore.data.first()
        return notifications[allNewEmissionKey] ?: false
    }
    suspend fun getNotificationReadIt(): Boolean {
        val notifications = dataStore.data.first()
        return notifications[adviceReadKey] ?: false
    }

    /**
     * Returns 1L until setTimeNotifications has stored a time at least once.
     */
    suspend fun getTimeNotifications(): Long{
        val time = dataStore.data.first()
        return time[timeUpdateKey] ?: 1L
    }
    suspend fun setNotification(value: Boolean, type: Int) {
        val key = if(type==0) generalKey else favoriteKey
        // Only the general switch changes the topic subscription; the favorite switch is saved
        // with no other effect.
        if(type==0) {
            // Update the general notification topic subscription
            MyFirebaseMessagingService().updateGeneralTopic(value)
        }
        dataStore.edit { settings ->
            settings[key] = value
        }
    }
    suspend fun setNotificationAllNewEmission(value: Boolean) {
        dataStore.edit { settings ->
            settings[Companion.allNewEmissionKey] = value
        }
    }

    /**
     * Only ever writes true; no method here sets the flag back to false.
     */
    suspend fun setNotificationReadIt() {
        dataStore.edit { settings ->
            settings[Companion.adviceReadKey] = true
        }
    }

    /**
     * Stores wall-clock epoch milliseconds, which getTimeNotifications then returns.
     */
    suspend fun setTimeNotifications() {
        dataStore.edit { settings ->
            settings[timeUpdateKey] = System.currentTimeMillis()
        }
    }

    companion object{
        private val allNewEmissionKey = booleanPreferencesKey("notif_all_new")
        private val adviceReadKey = booleanPreferencesKey("notifAdviceRead")
        private val generalKey = booleanPreferencesKey("notif_general")
        private val favoriteKey = booleanPreferencesKey("notif_favorite")
        /**
         * Public, unlike the other keys, so code outside the companion can refer to it.
         */
        val timeUpdateKey = longPreferencesKey("time_update_notifs")
    }
}
