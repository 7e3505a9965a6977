/*
 * Selects which address family a DNS lookup asks for.
 */
package sdk.network.data.remote.doh

enum class IpVersion { V4, V6 }
