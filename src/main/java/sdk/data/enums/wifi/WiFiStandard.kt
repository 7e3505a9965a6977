package sdk.data.enums.wifi

/**
 * Enum criado para definir os possiveis padrões wi-fi.
 *
 * WIFI_4 → Wi-Fi 4 → padrão IEEE 802.11n.
 * WIFI_5 → Wi-Fi 5 → padrão IEEE 802.11ac.
 * WIFI_6 → Wi-Fi 6 → padrão IEEE 802.11ax.
 * WIFI_7 → Wi-Fi 7 → padrão IEEE 802.11be.
 * UNKNOWN: Desconhecido
 */

enum class WiFiStandard {
    /**
     * Oldest generation first, so ordinal and compareTo rank standards by generation.
     */
    WIFI_4,
    WIFI_5,
    WIFI_6,
    WIFI_7,
    UNKNOWN
}
