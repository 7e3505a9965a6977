package sdk.data.model.systemInfo

/**
 * Units differ by field: RAM in bytes, memory classes in MB and Pss in KB. For example, a Pss of
 * 4096 KB is 4 MB, so convert before comparing.
 */
data class MemoryInfo(
    val totalRamBytes: Long?,          // Общая ОЗУ
    val availRamBytes: Long,           // Доступная ОЗУ
    val isLowMemory: Boolean,          // Флаг низкой памяти
    val memoryClassMb: Int,            // Класс памяти (МБ)
    val largeMemoryClassMb: Int,       // Большой класс памяти (МБ)

    // Детали использования памяти
    val processPssKb: Int,             // Pss процесса (КБ)
    val dalvikPssKb: Int,              // Dalvik heap Pss (КБ)
    val nativePssKb: Int,              // Native heap Pss (КБ)
    val graphicsPssKb: Int?            // Graphics Pss (КБ)
) {
    override fun toString(): String = buildString {
        append("MemoryInfo(")
        append("\n")
        append("totalRamBytes=$totalRamBytes")
        append("\n")
        append("availRamBytes=$availRamBytes")
        append("\n")
        append("isLowMemory=$isLowMemory")
        append("\n")
        append("memoryClassMb=$memoryClassMb")
        append("\n")
        append("largeMemoryClassMb=$largeMemoryClassMb")
        append("\n")
        append("processPssKb=$processPssKb")
        append("\n")
        append("dalvikPssKb=$dalvikPssKb")
        append("\n")
        append("nativePssKb=$nativePssKb")
        append("\n")
        // A null graphicsPssKb prints as graphicsPssKb=null; totalRamBytes behaves the same way.
        append("graphicsPssKb=$graphicsPssKb")
        append(")")
    }
}
