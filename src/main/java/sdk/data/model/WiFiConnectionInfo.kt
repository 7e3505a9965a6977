package sdk.data.model

/**
 * Classe que agrupa todas a informações de conexão wi-fi do aparelho.
 *
 * Presente no objeto [ConnectivityInfo]
 */

data class WiFiConnectionInfo(
    val ssid: String?,
    val bssid: String?,
    val rssi: Int,
    val frequency: Int,
    val linkSpeed: Int
)
