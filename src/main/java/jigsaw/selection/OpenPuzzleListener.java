/*
 * Click handler on a puzzle-size view that launches GamePlayActivity for the chosen image and
 * size, saving the list's scroll offset first and closing the selection screen.
 */
package jigsaw.selection;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ScrollView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.jigsaw.GamePlayActivity;
import aplicaciones.paleta.legionanimexs.activities.jigsaw.ImageSelectionActivity;

public final class OpenPuzzleListener implements View.OnClickListener {
    public final ImageSelectionActivity activity;

    /**
     * Only the value 1 adds the para_cargar extra set to 1; any other value leaves that extra out.
     */
    public final int loadExisting;

    @Override
    public final void onClick(final View view) {
        final SharedPreferences.Editor edit = this.activity.misPreferencias.edit();
        this.activity.i_load_game = new Intent(this.activity, GamePlayActivity.class);
        // The view's id is appended in decimal, e.g. imageName "foto1_" with id 36 gives
        // "foto1_36".
        this.activity.i_load_game.putExtra("nombre_imagen", this.activity.imageName + String.valueOf(view.getId()));
        if (this.loadExisting == 1) {
            this.activity.i_load_game.putExtra("para_cargar", 1);
        }
        // The offset is stored under posicion_frame, which RestoreScrollRunnable reads back to put
        // the list at the same place.
        edit.putInt("posicion_frame", ((ScrollView)this.activity.findViewById(R.id.scrollView2)).getScrollY());
        // apply updates the in-memory preferences at once and writes to storage in the background,
        // so finishing the activity right after does not lose the value.
        edit.apply();
        this.activity.startActivity(this.activity.i_load_game);
        this.activity.finish();
    }

    public OpenPuzzleListener(ImageSelectionActivity activity, int loadExisting) {
        this.activity = activity;
        this.loadExisting = loadExisting;
    }
}
