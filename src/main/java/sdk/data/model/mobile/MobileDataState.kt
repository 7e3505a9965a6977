package sdk.data.model.mobile

/**
 * Mobil veri bağlantı durumunu Enum olarak temsil eden model.
 */
enum class MobileDataState(val code: Int) {
    DISCONNECTED(0),          // Bağlı değil
    CONNECTING(1),            // Bağlanıyor
    CONNECTED(2),             // Bağlı
    SUSPENDED(3),             // Askıya alındı
    DISCONNECTING(4),         // Bağlantı kesiliyor
    DATA_HANDOVER_IN_PROGRESS(5),
    /**
     * Fallback entry; fromInt(-1) also returns it.
     */
    UNKNOWN(-1);

    companion object {
        /**
         * int değerini Enum'a çevirir; eşleşme yoksa UNKNOWN döner.
         */
        fun fromInt(value: Int): MobileDataState {
            // Codes not listed above, including other negative values, map to UNKNOWN instead of
            // throwing.
            return entries.find { it.code == value } ?: UNKNOWN
        }
    }
}
