/*
 * Turns the Excel, text and XML save outcomes into a dialog title and body, returned as a
 * two-element list with the title first. Each combination of flags has its own wording. All saved
 * gets a success title and none saved gets a short error. Every mixed case shows the saved files
 * and then a note naming the ones that failed. A storage-location note is always appended to the
 * body.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels


import kotlin.text.trimIndent

internal suspend fun buildListMessage(
    viewModel: FavoritesViewModel,
    fileName: String,
    fileNameXml: String,
    txtFileName: String,
    excelSaved: Boolean,
    xmlSaved: Boolean,
    txtSaved: Boolean
): List<String> {

    val excel = "\nDocumento Excel guardado con el nombre $fileName"
    val txt = "El archivo de texto guardado con el nombre $txtFileName"
    val xml = "Archivo XML para MyAnimeList guardado con el nombre $fileNameXml. \nPara saber cómo exportar, consulte en el foro bajo la etiqueta 'Reglas' la publicación 'Cómo Exportar Archivo Legión a MyAnimeList'."

    val title: String
    val body: String

    // The branches cover all eight flag combinations, so title and body are always assigned before
    // use. The final else is reached only when all three flags are false.
    if (excelSaved && txtSaved && xmlSaved) {
        title = "Archivos Guardados"
        body = """
            $excel
            
            
            $txt
            
            
            $xml
        """.trimIndent()

    } else if (excelSaved && txtSaved && !xmlSaved) {
        title = "Atención"
        body = """
            $excel
            
            
            $txt
            
            
            El archivo XML para MyAnimeList no pudo ser generado, revisa que tengas iniciada sesión para poder generarlo.
        """.trimIndent()
    } else if (excelSaved && !txtSaved && xmlSaved) {
        title = "Atención"
        body = """
            $excel
            
            
            $xml
            
            
            Sin embargo, no fue posible guardar el archivo de texto Tema Legión.
        """.trimIndent()
    } else if (!excelSaved && txtSaved && xmlSaved) {
        title = "Atención"
        body = """
            $txt
            
            
            $xml
            
            
            Sin embargo, no fue posible guardar el archivo Excel Favoritos.
        """.trimIndent()
    }

    else if (excelSaved && !txtSaved && !xmlSaved) {
        title = "Atención"
        body = """
            $excel
            
            
            Sin embargo, no fue posible guardar el archivo de texto Tema Legión ni el archivo XML para MyAnimeList.
        """.trimIndent()
    } else if (!excelSaved && txtSaved && !xmlSaved) {
        title = "Atención"
        body = """
            $txt
            
            
            Sin embargo, no fue posible guardar el archivo Excel Favoritos ni el archivo XML para MyAnimeList.
        """.trimIndent()
    } else if (!excelSaved && !txtSaved && xmlSaved) {
        title = "Atención"
        body = """
            $xml
            
            
            Sin embargo, no fue posible guardar el archivo Excel Favoritos ni el archivo de texto Tema Legión.
        """.trimIndent()
    } else {
        // All three saves failed, so the body names every file instead of showing any saved file
        // name.
        title = "Upss"
        body = "Hubo un error al guardar archivo Favoritos, así como Tema Legión y XML para MyAnimeList."
    }

    // The result always has exactly two entries: the title at index 0 and, at index 1, the body
    // with the storage note.
    return listOf(title, body + "\nLos archivos se guardan en Descargas, Documentos o Almacenamiento interno, depende de la versión de Android.")
}
