/*
 * Bundles battery, general, memory and thermal snapshots; toString nests each part's own text.
 */
package sdk.data.model.systemInfo

data class SystemInfo(
    val batteryInfo: BatteryInfo,
    val generalInfo: GeneralInfo,
    val memoryInfo: MemoryInfo,
    val thermalInfo: ThermalInfo
) {
    override fun toString(): String = buildString {
        append("SystemInfo(")
        // appendLine plus the following \n leave a blank line after SystemInfo(, as each \n\n pair
        // does between sections.
        appendLine()
        append("\n")
        append("batteryInfo=$batteryInfo")
        append("\n")
        append("\n")
        append("generalInfo=$generalInfo")
        append("\n")
        append("\n")
        append("memoryInfo=$memoryInfo")
        append("\n")
        append("\n")
        append("thermalInfo=$thermalInfo")

        append(")")
    }
}
