/*
 * Deletes one stored photo once the user confirms in a dialog, whichever button this listener is
 * attached to. It removes the file from ajpk-tmp, its per-piece-count keys from fotos_media and
 * its rows in the Partidas table, then rebuilds the selection list.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.LinearLayout;

import aplicaciones.paleta.legionanimexs.jigsaw.R;
import aplicaciones.paleta.legionanimexs.jigsaw.ui.util.DataBaseSQLiteHelper;

import java.io.File;

class PhotoDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final ImageSelectionActivity selector;
    public final String nombreFoto;

    public PhotoDeleteConfirmListener(ImageSelectionActivity selector, String nombreFoto) {
        this.selector = selector;
        this.nombreFoto = nombreFoto;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ajpk-tmp/" + this.nombreFoto).delete();
        // The same store the list reads its overlays from.
        final SharedPreferences preferencias = this.selector.getSharedPreferences("fotos_media", Context.MODE_PRIVATE);
        // Keys follow the name_pieces form the list reads, for piece counts 16 to 256, the squares
        // of 4 through 16 in steps of 2. Each key present is removed with its own asynchronous
        // apply.
        if (preferencias.contains(this.nombreFoto + "_16")) {
            preferencias.edit().remove(this.nombreFoto + "_16").apply();
        }
        if (preferencias.contains(this.nombreFoto + "_36")) {
            preferencias.edit().remove(this.nombreFoto + "_36").apply();
        }
        if (preferencias.contains(this.nombreFoto + "_64")) {
            preferencias.edit().remove(this.nombreFoto + "_64").apply();
        }
        if (preferencias.contains(this.nombreFoto + "_100")) {
            preferencias.edit().remove(this.nombreFoto + "_100").apply();
        }
        if (preferencias.contains(this.nombreFoto + "_144")) {
            preferencias.edit().remove(this.nombreFoto + "_144").apply();
        }
        if (preferencias.contains(this.nombreFoto + "_196")) {
            preferencias.edit().remove(this.nombreFoto + "_196").apply();
        }
        if (preferencias.contains(this.nombreFoto + "_256")) {
            preferencias.edit().remove(this.nombreFoto + "_256").apply();
        }
        // Partidas rows are named with the same suffixes, and a suffix with no row deletes
        // nothing. The database is opened writable and closed here.
        SQLiteDatabase db = new DataBaseSQLiteHelper(this.selector).getWritableDatabase();
        if (db != null) {
            db.delete("Partidas", "nombre=?", new String[] {this.nombreFoto + "_16"});
            db.delete("Partidas", "nombre=?", new String[] {this.nombreFoto + "_36"});
            db.delete("Partidas", "nombre=?", new String[] {this.nombreFoto + "_64"});
            db.delete("Partidas", "nombre=?", new String[] {this.nombreFoto + "_100"});
            db.delete("Partidas", "nombre=?", new String[] {this.nombreFoto + "_144"});
            db.delete("Partidas", "nombre=?", new String[] {this.nombreFoto + "_196"});
            db.delete("Partidas", "nombre=?", new String[] {this.nombreFoto + "_256"});
            db.close();
        }
        ((LinearLayout)this.selector.findViewById(R.id.contenedor_selec2)).removeAllViews();
        this.selector.cargarSelectorImagenes();
    }
}
