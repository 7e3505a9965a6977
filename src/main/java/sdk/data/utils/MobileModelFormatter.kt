/*
 * Formats model data as short text: labelled values that turn null when the value is missing,
 * titled lists with a count and indented items, and comma-joined values.
 */
package sdk.data.utils

object MobileModelFormatter {

    /**
     * label("Speed", 5, " Mbps") gives "Speed: 5 Mbps", and a null value gives null.
     */
    fun label(label: String, value: Any?, unit: String = ""): String? =
        value?.let { "$label: $it$unit" }

    fun <T> formatList(title: String, items: List<T>, indentSpaces: Int = 2): String =
        if (items.isEmpty()) "$title: None" else
            "$title (${items.size}):\n" + items.joinToString("\n") { indent(it.toString(), indentSpaces) }

    fun joinCompact(vararg items: Any?, separator: String = ", "): String =
        items.joinToString(separator)

    fun indent(text: String, spaces: Int = 2): String {
        val padding = " ".repeat(spaces)
        // Each line, blank ones included, gets the same padding.
        return text.lines().joinToString("\n") { padding + it }
    }
}
