/*
 * Builds a MyAnimeList-style XML export from the view model's five lists and saves it through the
 * exporter. The document is serialized into memory first, as a myinfo header followed by one block
 * per list, and only then written to the stream.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import android.util.Xml

import aplicaciones.paleta.legionanimexs.core.utils.UFileExporter

import java.io.StringWriter

internal suspend fun buildXmlJob(
    exporter: UFileExporter,
    fileName: String,
    viewModel: FavoritesViewModel,
): Boolean {
    // Called outside the try, so a failure here propagates to the caller instead of returning
    // false.
    val lists = viewModel.getFavoriteData()

    var cleanup: (() -> Unit)? = null
    return try {
        val (stream, uri) = exporter.createExportStream(fileName, "text/xml")
        if (stream == null) return false
        // Set only once a stream exists, so the catch block releases the stream only when there is
        // one. Each release step is wrapped so that one failing does not skip the other.
        cleanup = {
            runCatching { stream.close() }
            runCatching { exporter.clearPending(uri) }
        }
        val serializer = Xml.newSerializer()
        val writer = StringWriter()
        serializer.setOutput(writer)
        serializer.startDocument("UTF-8", true)
        serializer.startTag(null, "myanimelist")
        serializer.startTag(null, "myinfo")
        serializer.startTag(null, "user_name").text("CAMBIAR_POR_SU_NOMBRE_USUARIO_MY_ANIMELIST").endTag(null, "user_name")
        serializer.startTag(null, "user_export_type").text("1").endTag(null, "user_export_type")
        serializer.endTag(null, "myinfo")

        // Each list is paired with a MyAnimeList status and a local label, in fixed order.
        UFileExporter.exportToXml(serializer, lists.favorites, "Watching", "Favoritos")
        UFileExporter.exportToXml(serializer, lists.follows, "On-Hold", "Siguiendo")
        UFileExporter.exportToXml(serializer, lists.watchAfters, "Plan to Watch", "Ver Luego")
        UFileExporter.exportToXml(serializer, lists.finisheds, "Completed", "Terminados")
        UFileExporter.exportToXml(serializer, lists.droppeds, "Dropped", "Descartados")

        serializer.endTag(null, "myanimelist")
        serializer.endDocument()
        serializer.flush()
        stream.use { out ->
            out.write(writer.toString().toByteArray())
            out.flush()
        }
        exporter.clearPending(uri)
        true
    } catch (e: Exception) {
        cleanup?.invoke()
        false
    }
}
