package sdk.data.model

/**
 * Classe que agrupa todas a informações de rede móvel do aparelho.
 *
 * Presente no objeto [ConnectivityInfo]
 */

data class MobileConnectionInfo(
    val carrierName: String?,
    val mcc: String?,
    val mnc: String?,
    val slotIndex: Int,
    val subscriptionId: Int
)
