package aplicaciones.paleta.legionanimexs.jigsaw.ui.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;

import aplicaciones.paleta.legionanimexs.jigsaw.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Tapping a photo of the list starts the game on it. The image is already prepared (estilo -2); a
 * photo marked in fotos_media loads its saved game. The list's scroll offset is kept, so the list
 * can reopen at the same spot.
 */
public final class PhotoSelectClickListener implements View.OnClickListener {
    public final ImageSelectionActivity activity;
    public final ArrayList<String> pictures;
    public final int marcadorComprobado;

    public PhotoSelectClickListener(ImageSelectionActivity activity, ArrayList<String> pictures, int marcadorComprobado) {
        this.activity = activity;
        this.pictures = pictures;
        this.marcadorComprobado = marcadorComprobado;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences.Editor editor = activity.preferencias.edit();
        // The button's id is the photo's index in pictures.
        activity.objetoIntent = new Intent(activity, GamePlayActivity.class);
        activity.objetoIntent.putExtra("imageUri", Uri.fromFile(new File(pictures.get(view.getId()))).toString());
        activity.objetoIntent.putExtra("estilo", -2);
        activity.objetoIntent.putExtra("para_cargar", marcadorComprobado == 1 ? 1 : 0);
        editor.putInt("posicion_frame", ((ScrollView) activity.findViewById(R.id.scrollView2)).getScrollY());
        editor.apply();
        activity.startActivity(activity.objetoIntent);
        activity.finish();
    }
}
