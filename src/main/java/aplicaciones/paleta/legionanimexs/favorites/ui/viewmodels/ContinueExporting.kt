/*
 * Runs the favorites export: theme values load first, then the spreadsheet, XML and text files are
 * written in parallel on the IO dispatcher, and one alert reports the outcome. All three file
 * names are generated before any job starts, so the same names reach both the writers and the
 * summary message. The work sits inside one coroutineScope, so a failure in any job cancels the
 * others and lands in the single catch that shows a generic error alert.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import android.content.Context
import aplicaciones.paleta.legionanimexs.core.utils.UFileExporter
import aplicaciones.paleta.legionanimexs.settings.models.ThemeKeyValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun FavoritesViewModel.continueExporting(context: Context) {
    try {
        coroutineScope {
            // Loaded before the jobs start because the text job takes these theme values as input.
            val keyValue: ThemeKeyValue = withContext(Dispatchers.IO) {
                loadAllValuesTheme(this@continueExporting)
            }
            val exporter = UFileExporter(context)
            val rows = FavoritesViewModel.buildExportRows(getFavoriteData())
            val excelFileName = FavoritesViewModel.generateExportFileName(context, "Favoritos", "xls")
            val xmlFileName = FavoritesViewModel.generateExportFileName(context, "myanimelist_from_legion_", "xml")
            val txtFileName = FavoritesViewModel.generateExportFileName(context, "Tema_Legion_", "txt")
            // The three jobs run concurrently, and each returns whether its file was saved.
            val excelJob = async(Dispatchers.IO) {
                buildExcelJob(exporter, excelFileName, rows)
            }
            val xmlJob = async(Dispatchers.IO) {
                buildXmlJob(exporter, xmlFileName, this@continueExporting)
            }
            val txtJob = async(Dispatchers.IO) {
                buildTxtJob(exporter, txtFileName, keyValue)
            }
            val excelSaved: Boolean = excelJob.await()
            val xmlSaved: Boolean = xmlJob.await()
            val txtSaved: Boolean = txtJob.await()
            val message = withContext(Dispatchers.IO) {
                buildListMessage(
                    this@continueExporting,
                    excelFileName,
                    xmlFileName,
                    txtFileName,
                    excelSaved,
                    xmlSaved,
                    txtSaved
                )
            }
            // Index 0 of the built message is used as the alert title and index 1 as its body.
            alertViewModel.show(message[0], message[1])
        }
    } catch (_: Exception) {
        alertViewModel.show("Error", "No se pudo completar la exportación.")
    }
}
