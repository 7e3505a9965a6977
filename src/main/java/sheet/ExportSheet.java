package sheet;

import java.util.Iterator;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import app.export.ItemList;

/**
 * The one sheet of the favorites spreadsheet (an Apache POI sheet), filled cell by cell by
 * DataConverter; iterating it yields its rows.
 */
public final class ExportSheet implements ItemList {
    public final Sheet sheet;

    public ExportSheet(Sheet sheet) {
        this.sheet = sheet;
    }

    public final void setCell(int row, int column, String value) {
        Row line = sheet.getRow(row);
        if (line == null) {
            line = sheet.createRow(row);
        }
        line.createCell(column).setCellValue(value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<Object> iterator() {
        return (Iterator<Object>) (Iterator<?>) sheet.iterator();
    }
}
