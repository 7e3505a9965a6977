/*
 * Keeps tip settings in a Preferences DataStore: card style, last update time, frequency, tip and
 * advice text, and read-tracking values. Each getter reads the first snapshot of dataStore.data
 * and returns a fixed default when its key is absent. Each setter writes its values inside an edit
 * block. setLastReadTip reads the stored read count before it writes, then stores the new count
 * and the last tip index together.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

@Singleton
class TipsPreferences(
    private val dataStore: DataStore<Preferences>
) {
    /**
     * These key names are what the stored values are saved under, so changing a name string makes
     * values saved earlier unreachable.
     */
    companion object {
        val tipsFrequencyKey = intPreferencesKey("tips_frecuency")
        val tipKey = stringPreferencesKey("tip_br")
        val timeUpdateTipsKey = longPreferencesKey("time_update_tips")
        val manyTimesTipsKey = intPreferencesKey("many_times_tips")
        val lastReadTipKey = intPreferencesKey("last_read_tip")
        val adviceKey = stringPreferencesKey("advice")
        val readAdviceKey = booleanPreferencesKey("read_advice")
        val tipsStyleKey = intPreferencesKey("tips_style")
    }

    // The style of the recents tips card (a settings choice)
    suspend fun getTipsStyle(): Int =
        dataStore.data
            .first().let { pref ->
                pref[tipsStyleKey] ?: 0
            }

    suspend fun setTipsStyle(value: Int) {
        dataStore.edit { pref ->
            pref[tipsStyleKey] = value
        }
    }

    /**
     * Stores the current wall-clock time in milliseconds since the epoch.
     */
    suspend fun setTimeTips() {
        dataStore.edit { pref ->
            pref[timeUpdateTipsKey] = System.currentTimeMillis()
        }
    }

    /**
     * Returns 1 when no time has been stored yet.
     */
    suspend fun getTimeTips(): Long =
        dataStore.data
            .first().let { pref ->
                pref[timeUpdateTipsKey] ?: 1L
            }

    suspend fun setTipsFrecuency(frecuency: Int){
        dataStore.edit { pref ->
            pref[tipsFrequencyKey] = frecuency
        }
    }

    suspend fun getTipsFrecuency(): Int =
        dataStore.data
            .first().let { pref ->
                pref[tipsFrequencyKey] ?: 0
            }

    suspend fun getTips(): String =
        dataStore.data
            .first().let { pref ->
                pref[tipKey] ?: ""
            }

    /**
     * -1 means no reads have been counted; setLastReadTip adds one to it, so its first call stores
     * 0.
     */
    suspend fun getManyTimesTips(): Int =
        dataStore.data
            .first().let { pref ->
                pref[manyTimesTipsKey] ?: -1
            }

    suspend fun getAdvice(): String =
        dataStore.data
            .first().let { pref ->
                pref[adviceKey] ?: ""
            }

    /**
     * -1 means no tip is recorded, the same value setLastReadTip stores when it resets.
     */
    suspend fun getLastReadTip(): Int =
        dataStore.data
            .first().let { pref ->
                pref[lastReadTipKey] ?: -1
            }

    suspend fun getReadAdvice(): Boolean =
        dataStore.data
            .first().let { pref ->
                pref[readAdviceKey] ?: false
            }

    suspend fun setReadAdvice(read : Boolean){
        dataStore.edit { pref ->
            pref[readAdviceKey] = read
        }
    }

    /**
     * Example with times = 3: a stored count of 4 becomes 5 and tipIndex is saved; a count of 5
     * becomes 6, which is at least 6, so the count becomes 0, the last tip becomes -1 and the
     * advice flag becomes false. With times at 0 or below, every call resets.
     */
    suspend fun setLastReadTip(tipIndex: Int, times: Int){
        var lastRead = tipIndex
        var manyTimes = getManyTimesTips()
        manyTimes += 1
        // After twice the given number of reads the counter, last tip and advice flag are reset
        if(manyTimes >= times * 2){
            manyTimes = 0
            lastRead = -1
            setReadAdvice(false)
        }

        // The last tip and the count are written in one edit, so both change together.
        dataStore.edit {pref ->
            pref[lastReadTipKey] = lastRead
            pref[manyTimesTipsKey] = manyTimes
        }
    }
}
