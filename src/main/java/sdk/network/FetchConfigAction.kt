package sdk.network

import android.content.Context
import android.telephony.TelephonyManager
import sdk.network.data.remote.config.RemoteConfig
import sdk.network.data.remote.model.ConfigurationRequestDto
import sdk.network.data.remote.network.HiveApi

/** Asks the SDK's server for this device's configuration and keeps the one it answers. */
internal class FetchConfigAction(private val context: Context) {

    /** False when the server could not be reached or refused; the configuration kept stays. */
    fun execute(): Boolean {
        RemoteConfig.localInit(context)
        val location = RemoteConfig.collectionManager.getLastLocationSnapshot()
        val request = ConfigurationRequestDto(
            instanceId = RemoteConfig.identityManager.getId(),
            networkOperatorCountry = context.getSystemService(TelephonyManager::class.java)?.networkCountryIso?.ifEmpty { null },
            latitude = location?.lat,
            longitude = location?.lng,
            standbyBucket = UsageCollector.getStandbyBucket(),
            grantedPermissions = PermissionCollector.getInstance(context).getPermissions(),
            sdkVersion = SDK_VERSION
        )
        val config = HiveApi.getConfiguration(request).getOrNull() ?: return false
        RemoteConfig.config = config
        RemoteConfig.prefs.sharedPreferences.edit()
            .putString("remote_config_json", JsonCodec.encode(config))
            .putLong("remote_config_last_fetch_time", RemoteConfig.currentTimeProvider())
            .apply()
        return true
    }

    private companion object {
        /** The version the SDK's samples carry. */
        const val SDK_VERSION = 20260416
    }
}
