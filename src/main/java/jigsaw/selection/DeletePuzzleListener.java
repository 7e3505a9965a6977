/*
 * Dialog click handler that removes every trace of one puzzle image: its file in the ajpk-tmp
 * folder on external storage, plus its SharedPreferences entries and saved-game rows for each of
 * seven puzzle sizes, then clears and refills the selection list. The image name given at
 * construction is the key for all of these.
 */
package jigsaw.selection;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.LinearLayout;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.jigsaw.ImageSelectionActivity;
import app.jigsaw.ui.ScoreDatabaseHelper;

import java.io.File;

public final class DeletePuzzleListener implements DialogInterface.OnClickListener {
    public final ImageSelectionActivity activity;
    public final String imageName;

    @Override
    public final void onClick(final DialogInterface dialogInterface, int n) {
        // The delete result is ignored, so a missing file does not stop the rest of the cleanup.
        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ajpk-tmp/" + this.imageName).delete();
        // Drop the stored state and saved games of the image for every puzzle size
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("fotos_media", Context.MODE_PRIVATE);
        // Keys are the image name, an underscore and the size, e.g. "foto1" gives "foto1_16"
        // through "foto1_256"; the contains check avoids a commit for a key that was never stored.
        if (sharedPreferences.contains(this.imageName + "_16")) {
            // Each removal is committed on its own with the synchronous commit, so it is written
            // before the next step runs.
            sharedPreferences.edit().remove(this.imageName + "_16").commit();
        }
        if (sharedPreferences.contains(this.imageName + "_36")) {
            sharedPreferences.edit().remove(this.imageName + "_36").commit();
        }
        if (sharedPreferences.contains(this.imageName + "_64")) {
            sharedPreferences.edit().remove(this.imageName + "_64").commit();
        }
        if (sharedPreferences.contains(this.imageName + "_100")) {
            sharedPreferences.edit().remove(this.imageName + "_100").commit();
        }
        if (sharedPreferences.contains(this.imageName + "_144")) {
            sharedPreferences.edit().remove(this.imageName + "_144").commit();
        }
        if (sharedPreferences.contains(this.imageName + "_196")) {
            sharedPreferences.edit().remove(this.imageName + "_196").commit();
        }
        if (sharedPreferences.contains(this.imageName + "_256")) {
            sharedPreferences.edit().remove(this.imageName + "_256").commit();
        }
        // Saved games in table Partidas are matched by the same name-plus-size keys; the rows are
        // left alone only when getWritableDatabase returns null.
        final SQLiteDatabase writableDatabase = new ScoreDatabaseHelper(this.activity).getWritableDatabase();
        if (writableDatabase != null) {
            writableDatabase.delete("Partidas", "nombre=?", new String[]{this.imageName + "_16"});
            writableDatabase.delete("Partidas", "nombre=?", new String[]{this.imageName + "_36"});
            writableDatabase.delete("Partidas", "nombre=?", new String[]{this.imageName + "_64"});
            writableDatabase.delete("Partidas", "nombre=?", new String[]{this.imageName + "_100"});
            writableDatabase.delete("Partidas", "nombre=?", new String[]{this.imageName + "_144"});
            writableDatabase.delete("Partidas", "nombre=?", new String[]{this.imageName + "_196"});
            writableDatabase.delete("Partidas", "nombre=?", new String[]{this.imageName + "_256"});
            writableDatabase.close();
        }
        ((LinearLayout)this.activity.findViewById(R.id.contenedor_selec2)).removeAllViews();
        this.activity.loadImages();
    }

    public DeletePuzzleListener(ImageSelectionActivity activity, String imgName) {
        this.activity = activity;
        this.imageName = imgName;
    }
}
