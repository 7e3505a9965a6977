/*
 * Exports the user's lists in three forms and reports the outcome. It reads five anime lists from
 * Realm in one transaction and writes the first four as sections of a spreadsheet saved under
 * localName with a _local suffix. It then saves a backup through saveTheme and builds a
 * MyAnimeList XML file in the public Downloads folder. The spreadsheet and XML stages swallow
 * their own exceptions, so a failure there only leaves that stage's flag false. The three results
 * go to an AwardsCallback posted on the handler.
 */
package app.ui3;

import android.os.Environment;
import android.os.Handler;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Objects;

import org.xmlpull.v1.XmlSerializer;

import converter.DataConverter;
import app.episodes.AnimeStore;
import app.export.StreamExporter;
import sheet.ExportSheet;
import io.realm.Realm;

public final class MyAnimeListExportTask implements Runnable {

    public final FavoritesFragment presenter;

    public final AnimeStore store;

    public final DataConverter backupHelper;

    public final String localName;

    public final String backupName;

    public final String xmlFileName;

    public final Handler handler;

    public MyAnimeListExportTask(FavoritesFragment awardsPresenter, AnimeStore animeStore, DataConverter backupHelper, String localName, String backupName, String xmlFileName, Handler handler) {
        this.presenter = awardsPresenter;
        this.store = animeStore;
        this.backupHelper = backupHelper;
        this.localName = localName;
        this.backupName = backupName;
        this.xmlFileName = xmlFileName;
        this.handler = handler;
    }

    @Override
    public void run() {
        FavoritesFragment awardsPresenter = this.presenter;
        AnimeStore animeStore = this.store;
        DataConverter helper = this.backupHelper;
        Objects.requireNonNull(awardsPresenter);
        Objects.requireNonNull(animeStore);
        // Indexed by the getAnimeList argument; index 4 is used only by writeAnimeList, not by the
        // spreadsheet sections.
        ArrayList animeLists = new ArrayList();
        try (Realm realm = Realm.getDefaultInstance()) {
            // One list per argument 0 to 4 of getAnimeList, in that order.
            realm.executeTransaction(r -> {
                for (int i = 0; i <= 4; i++) {
                    animeLists.add(animeStore.getAnimeList(r, i, true));
                }
            });
        }
        Objects.requireNonNull(helper);
        // Each flag stays false unless its stage finishes without throwing.
        boolean fileSave = false;
        boolean xmlSaved = false;
        try {
            ArrayList writers = helper.createExportObjects();
            // Index 1 of createExportObjects is used as the entry writer and index 0 as the stream
            // exporter.
            ExportSheet entryWriter = (ExportSheet) writers.get(1);
            // A failing section skips the sections after it, but the spreadsheet is still saved
            // with whatever was written before the failure.
            try {
                helper.writeSection(0, (ArrayList) animeLists.get(0), entryWriter);
                helper.writeSection(1, (ArrayList) animeLists.get(1), entryWriter);
                helper.writeSection(2, (ArrayList) animeLists.get(2), entryWriter);
                helper.writeSection(3, (ArrayList) animeLists.get(3), entryWriter);
            } catch (Exception ex) {
            }
            fileSave = helper.saveExcel((StreamExporter) writers.get(0), localName + "_local");
        } catch (Exception ex) {
        }
        // Not wrapped in a try, so an exception here ends run() before the XML export and before
        // the callback is posted.
        boolean localBoolean = helper.saveTheme(backupName, awardsPresenter.context);
        try {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File fileOut = new File(path , "/" + xmlFileName + ".xml");
            // An existing file of that name is not overwritten; uniqueFile supplies the File
            // written instead.
            if (fileOut.exists()) {
                fileOut = helper.uniqueFile(fileOut, xmlFileName, "xml");
            }
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            // The prolog declares UTF-8 and standalone, matching the bytes written below.
            serializer.startDocument( "UTF-8",  true);
            serializer.startTag(null, "myanimelist");
            serializer.startTag(null, "myinfo");
            serializer.startTag(null, "user_name");
            //Substitute Instead his MyAnimeList profile name for "CAMBIAR_POR_SU_NOMBRE_USUARIO_MY_ANIMELIST"//
            serializer.text("CAMBIAR_POR_SU_NOMBRE_USUARIO_MY_ANIMELIST");
            serializer.endTag(null, "user_name");
            serializer.startTag(null, "user_export_type");
            serializer.text("1");
            serializer.endTag(null, "user_export_type");
            serializer.endTag(null, "myinfo");
            // When writeAnimeList returns false the document is never closed, nothing reaches disk
            // and xmlSaved stays false.
            if (helper.writeAnimeList(animeLists, serializer)) {
                serializer.endTag(null, "myanimelist");
                serializer.endDocument();
                serializer.flush();
                String dataWrite = writer.toString();
                // getBytes uses the platform default charset, which is UTF-8 on Android and so
                // matches the declared encoding.
                // The file is opened only now, so a failed export leaves none behind.
                try (FileOutputStream fileos = new FileOutputStream(fileOut)) {
                    fileos.write(dataWrite.getBytes());
                }
                xmlSaved = true;
            }
        } catch (Exception ex) {
        }
        // Reached whether or not the spreadsheet or XML stages failed, so the callback gets each
        // stage's flag together with the names needed to report them.
        handler.post(new AwardsCallback(awardsPresenter, localName, xmlFileName, backupName, fileSave, localBoolean, xmlSaved));
    }
}
