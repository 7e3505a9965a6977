/*
 * Saves five strings that describe a device (manufacturer, market name, model, codename and device
 * name) in a Preferences DataStore under fixed keys, and reads them back as a UserDevice.
 * setUserDevice writes all five in one edit. getUserDevice reads one snapshot and rebuilds the
 * object, using an empty string for any key that was never written.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import aplicaciones.paleta.legionanimexs.core.ui.models.UserDevice
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

@Singleton
class UserDeviceRepository(
    private val dataStore: DataStore<Preferences>,
) {
    suspend fun getUserDevice(): UserDevice {
        // The read is moved onto the IO dispatcher, so callers on the main thread do not block on
        // disk access.
        return withContext(Dispatchers.IO) {
            // first() takes a single current snapshot and stops collecting, so later writes do not
            // reach this call.
            val configDeviceFlow = dataStore.data.first()
            val manufacturer = configDeviceFlow[manufacturerKey] ?: ""
            val marketname = configDeviceFlow[marketNameKey] ?: ""
            val model = configDeviceFlow[modelKey] ?: ""
            val codeName = configDeviceFlow[codenameKey] ?: ""
            val deviceName = configDeviceFlow[deviceNameKey] ?: ""
            UserDevice(manufacturer, marketname, model, codeName, deviceName)
        }
    }

    suspend fun setUserDevice(userDevice: UserDevice) {
        // edit applies its block as one transaction, so a reader sees either all five old values
        // or all five new ones.
        dataStore.edit { preferences ->
            preferences[manufacturerKey] = userDevice.manufacturer
            preferences[marketNameKey] = userDevice.marketname
            preferences[modelKey] = userDevice.model
            preferences[codenameKey] = userDevice.codename
            preferences[deviceNameKey] = userDevice.devicename
        }
    }

    /**
     * These key names identify data already on disk, so renaming one makes its stored value
     * unreadable.
     */
    companion object {
        private val manufacturerKey = stringPreferencesKey("manufacturer")
        private val marketNameKey = stringPreferencesKey("marketname")
        private val modelKey = stringPreferencesKey("model")
        private val codenameKey = stringPreferencesKey("codename")
        private val deviceNameKey = stringPreferencesKey("devicename")
    }
}
