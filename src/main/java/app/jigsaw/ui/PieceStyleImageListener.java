package app.jigsaw.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import aplicaciones.paleta.legionanimexs.R;

/**
 * Piece style image of the menu's settings popup: each click moves "estilo_pieza" to the next
 * style (0 to 4, then back to 0, as PieceStyleListener cycles) and shows that style's picture.
 */
public final class PieceStyleImageListener implements View.OnClickListener {
    public final PopupSlider settings;
    public final SharedPreferences prefs;
    public final Context context;
    public final ImageView styleImage;

    public PieceStyleImageListener(PopupSlider settings, SharedPreferences prefs, Context context, int popupHeight, ImageView styleImage) {
        this.settings = settings;
        this.prefs = prefs;
        this.context = context;
        this.styleImage = styleImage;
    }

    @Override
    public void onClick(View v) {
        int style = prefs.getInt("estilo_pieza", 0);
        int next = (style >= 0 && style < 4) ? style + 1 : 0;
        int[] images = {R.drawable.estilo0, R.drawable.estilo1, R.drawable.estilo2, R.drawable.estilo3, R.drawable.estilo4};
        styleImage.setImageResource(images[next]);
        settings.saveIntCommit(context, "estilo_pieza", next);
    }
}
