/*
 * Holds the process-wide remote configuration and its collaborators in a singleton, and decodes
 * the last stored configuration JSON from the preference store on first use. Either init, with
 * supplied managers, or localInit, which builds any missing pieces through ComponentFactory, must
 * run before prefs is read. isConfigValid calls localInit itself. A configuration stays fresh
 * until the current time passes the stored last-fetch time plus the configuration's fetch
 * interval.
 */
package sdk.network.data.remote.config

import android.content.Context
import androidx.annotation.Keep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sdk.network.ComponentFactory
import sdk.network.FetchConfigAction
import sdk.network.IdentityManager
import sdk.network.JsonCodec
import sdk.network.PreferenceHelper
import sdk.network.PreferenceStore
import sdk.network.data.manager.CollectionManager
import sdk.network.data.remote.model.RemoteConfigurationDto

@Keep
internal object RemoteConfig {

    private const val TAG = "RemoteConfig"

    internal lateinit var prefs: PreferenceStore
    internal var config: RemoteConfigurationDto? = null

    internal lateinit var identityManager: IdentityManager
    internal lateinit var collectionManager: CollectionManager

    /**
     * Replaceable clock in epoch milliseconds, read only by isConfigValid.
     */
    internal var currentTimeProvider: () -> Long = { System.currentTimeMillis() }

    internal suspend fun fetchAndPersistConfig(appContext: Context): Boolean {
        return withContext(Dispatchers.IO) {
            FetchConfigAction(appContext).execute()
        }
    }

    fun isConfigValid(appContext: Context): Boolean {
        localInit(appContext)
        // Without a decoded configuration there is no interval to apply, so the configuration
        // counts as invalid.
        val cfg = config ?: return false
        val lastFetch = PreferenceHelper.getLong(prefs.sharedPreferences, "remote_config_last_fetch_time", 0L)
        // Example: an interval of 30 minutes gives 1,800,000 ms, so a last fetch at 1,000,000
        // stays valid until now reaches 2,800,000. With no stored fetch time the base is 0, so any
        // real clock reading is already past it.
        val intervalMs = cfg.configurationFetchIntervalMinutes * 60 * 1000L
        val now = currentTimeProvider()
        return now < (lastFetch + intervalMs)
    }

    fun localInit(appContext: Context) {
        if (!::prefs.isInitialized) {
            prefs = ComponentFactory.providePreferenceStore(appContext)
        }
        if (!::identityManager.isInitialized) identityManager = ComponentFactory.provideIdentityManager(appContext)
        if (!::collectionManager.isInitialized) collectionManager = ComponentFactory.createCollectionManager(appContext)
        if (config == null) {
            val raw = PreferenceHelper.getString(prefs.sharedPreferences, "remote_config_json")
            // Missing or undecodable JSON leaves config null, so the next call tries the
            // preferences again.
            config = raw?.let { try { JsonCodec.decode(it, RemoteConfigurationDto::class.java) } catch (e: Exception) { null } }
        }
    }

    internal fun hasConfig(appContext: Context): Boolean = isConfigValid(appContext)

    /** The configuration in force: the last one fetched or stored, or null before any. */
    fun getConfig(): RemoteConfigurationDto? = config

    internal fun init(
        appContext: Context,
        identityManager: IdentityManager,
        collectionManager: CollectionManager
    ) {
        // Once prefs exists, even if localInit set it, later calls return here and the managers
        // passed in are ignored.
        if (::prefs.isInitialized) return

        prefs = ComponentFactory.providePreferenceStore(appContext)

        this.identityManager = identityManager
        this.collectionManager = collectionManager

        val raw = PreferenceHelper.getString(prefs.sharedPreferences, "remote_config_json")
        config = raw?.let { try { JsonCodec.decode(it, RemoteConfigurationDto::class.java) } catch (e: Exception) { null } }
    }

    internal fun isSdkEnabled(): Boolean = true

}
