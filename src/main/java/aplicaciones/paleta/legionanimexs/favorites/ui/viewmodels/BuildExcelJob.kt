/*
 * Writes a table of strings into a single-sheet legacy Excel workbook, with row i and column j
 * becoming cell (i, j), and saves it through the exporter. Any exception yields false.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import aplicaciones.paleta.legionanimexs.core.utils.UFileExporter

import org.apache.poi.hssf.usermodel.HSSFWorkbook

internal suspend fun buildExcelJob(
    exporter: UFileExporter,
    fileName: String,
    rows: ArrayList<List<String>>,
): Boolean {
    return try {
        val wb = HSSFWorkbook()
        val sheet = wb.createSheet()
        rows.forEachIndexed { i, fila ->
            val row = sheet.createRow(i)
            fila.forEachIndexed { j, dato ->
                row.createCell(j).setCellValue(dato)
            }
        }

        val (stream, uri) = exporter.createExportStream(fileName, "application/vnd.ms-excel")
        stream?.use { out ->
            wb.write(out)
            out.flush()
        }
        exporter.clearPending(uri)
        // A null stream means nothing was written, so the result is false even though clearPending
        // still ran.
        stream != null
    } catch (e: Exception) {
        false
    }
}
