package sdk.data.model

/**
 * Enum criado para descrever o tipo de conectividade de rede do usuário.
 *
 * WIFI: Wi-Fi.
 * MOBILE: Rede móvel (dados móveis).
 * OTHER: Ethernet, Bluetooth, etc.
 * NONE: Sem conexão.
 * UNKNOWN: Desconhecido.
 */

enum class ConnectivityType {
    /**
     * Reordering entries changes their ordinal values and compareTo results.
     */
    WIFI,
    MOBILE,
    NONE,
    OTHER,
    UNKNOWN
}
