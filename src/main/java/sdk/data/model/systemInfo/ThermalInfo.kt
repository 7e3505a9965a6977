/*
 * Holds a thermal status string, and toString puts the field on its own line.
 */
package sdk.data.model.systemInfo

data class ThermalInfo(
    val thermalStatus: String
) {
    override fun toString(): String = "ThermalInfo(\nthermalStatus='$thermalStatus')"
}
