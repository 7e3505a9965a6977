package sdk.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.InetAddress
import sdk.data.model.network.NetworkInfo
import sdk.network.data.remote.model.PrivacyConfig

/** Whether the active network goes through a VPN. */
internal object VpnDetector {
    fun isVpnActive(context: Context): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        return manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }
}

/** Keeps of the ISP details what the privacy configuration allows: the address cut to its mask. */
internal object NetworkInfoFilter {
    fun filter(info: NetworkInfo, privacy: PrivacyConfig): NetworkInfo {
        val address = runCatching { InetAddress.getByName(info.ipAddress) }.getOrNull()
            ?.takeIf { info.ipAddress.isNotEmpty() } ?: return info.copy(ipAddress = "")
        val bytes = address.address
        val bits = if (bytes.size == 4) privacy.ipv4MaskBits else privacy.ipv6MaskBits
        for (i in bytes.indices) {
            val keep = (bits - i * 8).coerceIn(0, 8)
            bytes[i] = (bytes[i].toInt() and (0xFF shl (8 - keep))).toByte()
        }
        return info.copy(ipAddress = InetAddress.getByAddress(bytes).hostAddress.orEmpty())
    }
}

/**
 * Spreads a monthly quota over the 30 days from the first run: by [now], the share of
 * [maxExecutions] that the elapsed part of the window allows (at least one) may have run.
 */
internal class ExecutionQuotaLimiter(private val now: Long, private val maxExecutions: Int, private val firstRun: Long) {
    /** How many more runs are allowed now, after [executed]. */
    fun evaluate(executed: Int): Int {
        if (firstRun <= 0L) return maxExecutions - executed
        val elapsed = (now - firstRun).coerceIn(0L, WINDOW_MS)
        val allowed = (maxExecutions * elapsed / WINDOW_MS).toInt() + 1
        return allowed.coerceAtMost(maxExecutions) - executed
    }

    private companion object {
        const val WINDOW_MS = 30 * 24 * 60 * 60 * 1000L
    }
}
