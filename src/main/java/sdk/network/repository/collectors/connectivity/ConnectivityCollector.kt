/*
 * Reports the device's active network on demand. getInstance stores the application context, and
 * getCurrentConnectivityInfo uses it to reach system services: it classifies the transport, then
 * adds carrier details for mobile, link details for Wi-Fi, and the VPN state. getInstance must be
 * called first, or reading the lateinit context throws. collect gathers nothing and only returns
 * STARTED.
 */
package sdk.network.repository.collectors.connectivity

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import sdk.data.model.ConnectivityInfo
import sdk.data.model.ConnectivityType
import sdk.data.model.MobileConnectionInfo
import sdk.data.model.WiFiConnectionInfo
import sdk.network.BaseCollector
import sdk.network.CollectResult
import sdk.network.VpnDetector

/** The active network: its kind, the carrier or Wi-Fi it goes through, and whether a VPN is on. */
@SuppressLint("StaticFieldLeak")
object ConnectivityCollector : BaseCollector() {
    private lateinit var appContext: Context

    fun getInstance(context: Context): ConnectivityCollector {
        // Only the first call's context is kept; later calls return the same object without
        // replacing it.
        if (!::appContext.isInitialized) appContext = context.applicationContext
        return this
    }

    override suspend fun collect(): CollectResult = CollectResult.STARTED

    @Suppress("DEPRECATION")
    fun getCurrentConnectivityInfo(): ConnectivityInfo {
        val manager = appContext.getSystemService(ConnectivityManager::class.java)
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        // Wi-Fi is checked before cellular, so a network with both transports counts as WIFI; no
        // active network means no capabilities, which gives NONE.
        val type = when {
            capabilities == null -> ConnectivityType.NONE
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectivityType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectivityType.MOBILE
            else -> ConnectivityType.OTHER
        }
        val mobile = if (type == ConnectivityType.MOBILE) {
            val telephony = appContext.getSystemService(TelephonyManager::class.java)
            // The first three characters become mcc and the rest mnc, e.g. "310260" gives "310"
            // and "260"; an empty operator gives null for both.
            val operator = telephony.networkOperator.orEmpty()
            val subscriptionId = SubscriptionManager.getDefaultDataSubscriptionId()
            MobileConnectionInfo(
                carrierName = telephony.networkOperatorName,
                mcc = operator.take(3).ifEmpty { null },
                mnc = operator.drop(3).ifEmpty { null },
                slotIndex = SubscriptionManager.getSlotIndex(subscriptionId),
                subscriptionId = subscriptionId
            )
        } else null
        val wifi = if (type == ConnectivityType.WIFI) {
            // When the WifiManager or its connection info is null, wifi stays null even though the
            // type is WIFI.
            appContext.getSystemService(WifiManager::class.java)?.connectionInfo?.let {
                WiFiConnectionInfo(it.ssid, it.bssid, it.rssi, it.frequency, it.linkSpeed)
            }
        } else null
        return ConnectivityInfo(type, mobile, wifi, VpnDetector.isVpnActive(appContext))
    }
}
