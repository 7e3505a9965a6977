package converter;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import app.export.ItemList;
import app.export.StreamExporter;
import app.model.AnimeEntry;
import app.settings.PreferenceStore;
import sheet.ExportSheet;

/**
 * The favorites export into Downloads: a spreadsheet of the four lists (Apache POI, one column
 * each), the Tema Legión text file that MainActivity imports back, and a MyAnimeList XML file.
 * Lists come either from the favorites reply (JSON) or from the local store (AnimeEntry lists, in
 * the order of AnimeStore.getAnimeList: favorites, follows, watch later, finished, dropped).
 */
public final class DataConverter {
    public static final String[] jsonKeys = {"favorites", "follows", "watch_afters", "finisheds", "droppeds"};
    public static final String[] sheetTitles = {"Favoritos", "Siguiendo", "Ver Luego", "Terminados", "Descartados"};
    public static final String[] malStatus = {"Watching", "On-Hold", "Plan to Watch", "Completed", "Dropped"};

    /**
     * Index 0 is the spreadsheet to save (a StreamExporter), index 1 its sheet to fill.
     */
    public final ArrayList<Object> createExportObjects() {
        HSSFWorkbook workbook = new HSSFWorkbook();
        ExportSheet sheet = new ExportSheet(workbook.createSheet());
        ArrayList<Object> objects = new ArrayList<>();
        objects.add(new StreamExporter() {
            @Override
            public void writeTo(OutputStream outputStream) throws IOException {
                workbook.write(outputStream);
            }

            @Override
            public void close() throws IOException {
                workbook.close();
            }

            @Override
            public Iterator<ItemList> iterator() {
                return Collections.<ItemList>singletonList(sheet).iterator();
            }
        });
        objects.add(sheet);
        return objects;
    }

    /**
     * The first four lists of the favorites reply, one column each.
     */
    public final void fillSheet(String data, ExportSheet sheet) throws JSONException {
        ArrayList<ArrayList<AnimeEntry>> lists = readLists(data);
        for (int section = 0; section < 4; section++) {
            writeSection(section, lists.get(section), sheet);
        }
    }

    /**
     * Column section gets the list's title in row 0 and one name a row below it.
     */
    public final void writeSection(int section, ArrayList<AnimeEntry> entries, ExportSheet sheet) {
        sheet.setCell(0, section, sheetTitles[section]);
        for (int i = 0; i < entries.size(); i++) {
            sheet.setCell(i + 1, section, entries.get(i).getName());
        }
    }

    /**
     * Writes the spreadsheet as name.xls and closes it; false when it could not be written.
     */
    public final boolean saveExcel(StreamExporter exporter, String name) {
        try (StreamExporter book = exporter; OutputStream out = new FileOutputStream(downloadsFile(name, "xls"))) {
            book.writeTo(out);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The theme as name.txt, in the lines MainActivity's import reads: "x<n>-----<colour>" for each
     * theme colour that is set, "y<section>-----<format>" for the list format of sections 1 to 6,
     * and "img-----<image>" when a custom background image is on.
     */
    public final boolean saveTheme(String name, Context context) {
        try {
            PreferenceStore store = new PreferenceStore(context);
            StringBuilder text = new StringBuilder("START\nColors\n");
            for (int i = 0; i < store.themeResIds.length; i++) {
                int colour = store.getThemeValue(i);
                if (colour != -999999) {
                    text.append('x').append(i).append("-----").append(colour).append('\n');
                }
            }
            text.append("Forms\n");
            for (int section = 1; section <= 6; section++) {
                int format = store.getFormatValue(section);
                if (format != -1) {
                    text.append('y').append(section).append("-----").append(format).append('\n');
                }
            }
            String image = store.getLastImg();
            if (store.getGeneralImg() == 1 && image != null && !image.isEmpty()) {
                text.append("img-----").append(image).append('\n');
            }
            text.append("\nTHE END");
            try (OutputStream out = new FileOutputStream(downloadsFile(name, "txt"))) {
                out.write(text.toString().getBytes());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The favorites reply as name.xml for MyAnimeList; false when it holds no anime with a
     * MyAnimeList id or the file could not be written.
     */
    public final boolean saveMyAnimeListXml(String data, String name) {
        try {
            if (data == null || data.isEmpty()) {
                return false;
            }
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "myanimelist");
            serializer.startTag(null, "myinfo");
            serializer.startTag(null, "user_name").text("CAMBIAR_POR_SU_NOMBRE_USUARIO_MY_ANIMELIST").endTag(null, "user_name");
            serializer.startTag(null, "user_export_type").text("1").endTag(null, "user_export_type");
            serializer.endTag(null, "myinfo");
            if (!writeAnimeList(readLists(data), serializer)) {
                return false;
            }
            serializer.endTag(null, "myanimelist");
            serializer.endDocument();
            serializer.flush();
            try (OutputStream out = new FileOutputStream(downloadsFile(name, "xml"))) {
                out.write(writer.toString().getBytes());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A file beside file that does not exist yet: name (1).ext, name (2).ext, ...
     */
    public final File uniqueFile(File file, String name, String ext) {
        File candidate = file;
        for (int n = 1; candidate.exists(); n++) {
            candidate = new File(file.getParentFile(), name + " (" + n + ")." + ext);
        }
        return candidate;
    }

    /**
     * One anime element per entry with a MyAnimeList id, each list with its MyAnimeList status;
     * true when at least one was written.
     */
    public final boolean writeAnimeList(ArrayList<ArrayList<AnimeEntry>> lists, XmlSerializer serializer) throws IOException {
        int written = 0;
        for (int i = 0; i < lists.size() && i < malStatus.length; i++) {
            for (AnimeEntry entry : lists.get(i)) {
                if (entry.getMalId() <= 0) {
                    continue;
                }
                serializer.startTag(null, "anime");
                serializer.startTag(null, "series_animedb_id").text(String.valueOf(entry.getMalId())).endTag(null, "series_animedb_id");
                serializer.startTag(null, "series_title").text(entry.getName()).endTag(null, "series_title");
                serializer.startTag(null, "update_on_import").text("1").endTag(null, "update_on_import");
                serializer.startTag(null, "my_status").text(malStatus[i]).endTag(null, "my_status");
                serializer.startTag(null, "legion_status").text(sheetTitles[i]).endTag(null, "legion_status");
                serializer.endTag(null, "anime");
                written++;
            }
        }
        return written > 0;
    }

    /**
     * The five lists of the favorites reply; "mal" holds the MyAnimeList id, alone or before a "|".
     */
    private ArrayList<ArrayList<AnimeEntry>> readLists(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        ArrayList<ArrayList<AnimeEntry>> lists = new ArrayList<>();
        for (String key : jsonKeys) {
            ArrayList<AnimeEntry> entries = new ArrayList<>();
            JSONArray items = json.optJSONArray(key);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                AnimeEntry entry = new AnimeEntry(item.optString("name"), item.optString("extCover"));
                try {
                    entry.setMalId(Integer.parseInt(item.optString("mal").split("\\|")[0].trim()));
                } catch (NumberFormatException ignored) {
                }
                entries.add(entry);
            }
            lists.add(entries);
        }
        return lists;
    }

    private File downloadsFile(String name, String ext) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        return uniqueFile(new File(folder, name + "." + ext), name, ext);
    }
}
