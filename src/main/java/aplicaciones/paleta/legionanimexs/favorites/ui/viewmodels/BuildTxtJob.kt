/*
 * Serializes the theme's formats, colors and optional image into a plain-text layout framed by
 * START and THE END markers, then saves it through the exporter. It returns false on a null stream
 * or any exception.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import aplicaciones.paleta.legionanimexs.core.utils.UFileExporter
import aplicaciones.paleta.legionanimexs.settings.models.ThemeKeyValue

internal suspend fun buildTxtJob(
    exporter: UFileExporter,
    fileName: String,
    themeKeys: ThemeKeyValue,
): Boolean {
    return try {
        val image = themeKeys.image
        // construir StringBuilder con colores, format e imagen
        val sb = StringBuilder().apply {
            append("Colors\n")
            // Formats go under the Colors header as x-indexed lines and colors under Forms as
            // y-indexed ones, e.g. formats [a, b] give x0-----a and x1-----b.
            themeKeys.formats.forEachIndexed { i, v -> append("x$i-----$v\n") }
            append("Forms\n")
            themeKeys.colors.forEachIndexed { i, v -> append("y$i-----$v\n") }
            if (image.isNotBlank()) append("img-----$image\n")
        }
        val (stream, uri) = exporter.createExportStream(fileName, "text/plain")
        if (stream == null) return false
        stream.use { out ->
            out.write("START\n".toByteArray())
            out.write(sb.toString().toByteArray())
            out.write("\nTHE END".toByteArray())
            out.flush()
        }
        exporter.clearPending(uri)
        true
    } catch (e: Exception) {
        false
    }
}
