package sdk.data.model

/**
 * Classe que representa algumas infomações relacionadas a rede
 */

data class ConnectivityInfo(
    val type: ConnectivityType,
    val mobileInfo: MobileConnectionInfo? = null,
    val wifiInfo: WiFiConnectionInfo? = null,
    val isVpnActive: Boolean = false
)
