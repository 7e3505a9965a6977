package sdk.data.model.network

/**
 * Network identification details.
 */
data class NetworkInfo (
    val ipAddress: String = "",
    val asn: Long = 0L,
    val asName: String = "",
    val countryCode: String = ""
)
