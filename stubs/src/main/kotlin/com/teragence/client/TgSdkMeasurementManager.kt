// Stand-in for the Teragence client SDK (no registry serves it), whose measurements go to
// Teragence's servers. This one measures on the device only: the active network's transports and
// bandwidth, handed to the caller as JSON; nothing leaves the machine.
package com.teragence.client

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.json.JSONObject

/** What started a measurement; the SDK takes it as its ordinal. */
enum class TgSdkLocationTrigger { CURRENT_LOCATION }

class TgSdkMeasurementManager(private val context: Context) {

    fun executeMeasurement(trigger: Int, onSuccess: (String) -> Unit, onError: (Exception) -> Unit) {
        try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                ?: throw IllegalStateException("no active network")
            val transports = listOf(
                NetworkCapabilities.TRANSPORT_CELLULAR to "cellular",
                NetworkCapabilities.TRANSPORT_WIFI to "wifi",
                NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
            ).filter { capabilities.hasTransport(it.first) }.map { it.second }
            onSuccess(
                JSONObject()
                    .put("trigger", TgSdkLocationTrigger.entries[trigger].name)
                    .put("time", System.currentTimeMillis())
                    .put("transports", transports.joinToString(","))
                    .put("downKbps", capabilities.linkDownstreamBandwidthKbps)
                    .put("upKbps", capabilities.linkUpstreamBandwidthKbps)
                    .toString()
            )
        } catch (e: Exception) {
            onError(e)
        }
    }
}
