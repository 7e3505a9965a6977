/*
 * Names which location sources are on: GPS, network, both, or none.
 */
package sdk.data.model.systemInfo

enum class LocationProvider { GPS, NETWORK, BOTH, NONE }
