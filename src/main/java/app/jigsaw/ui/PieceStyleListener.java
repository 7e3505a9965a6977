/*
 * Advances the stored piece style one step per click and shows the new style's icon on the button.
 * The current style is read from prefs on every click rather than kept in a field. The chosen next
 * value is committed through PopupSlider.saveIntCommit. Drawables come from
 * SliceSettingsPopup.appContext, while context is used only for saving.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.R;

public final class PieceStyleListener implements View.OnClickListener {
    public final PopupSlider settings;
    public final SharedPreferences prefs;
    public final int pieceSize;
    public final Button button;
    public final Context context;

    public PieceStyleListener(PopupSlider settings, SharedPreferences prefs, int pieceSize, Button button, Context context) {
        this.settings = settings;
        this.prefs = prefs;
        this.pieceSize = pieceSize;
        this.button = button;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A missing key counts as style 0, so the first click moves to style 1.
        int pieceStyle = prefs.getInt("estilo_pieza", 0);
        // cycle: 0 -> 1, 1 -> 2, 2 -> 3, 3 -> 4, any other -> 0
        Drawable drawable;
        int next;
        if (pieceStyle == 0) {
            next = 1;
            drawable = ContextCompat.getDrawable(SliceSettingsPopup.appContext, R.drawable.estilo1);
            // Icons 1 to 4 are squares 7% of pieceSize, so a pieceSize of 1000 gives 70x70.
            int size = (pieceSize * 7) / 100;
            drawable.setBounds(0, 0, size, size);
        } else if (pieceStyle == 1) {
            next = 2;
            drawable = ContextCompat.getDrawable(SliceSettingsPopup.appContext, R.drawable.estilo2);
            int size = (pieceSize * 7) / 100;
            drawable.setBounds(0, 0, size, size);
        } else if (pieceStyle == 2) {
            next = 3;
            drawable = ContextCompat.getDrawable(SliceSettingsPopup.appContext, R.drawable.estilo3);
            int size = (pieceSize * 7) / 100;
            drawable.setBounds(0, 0, size, size);
        } else if (pieceStyle == 3) {
            next = 4;
            drawable = ContextCompat.getDrawable(SliceSettingsPopup.appContext, R.drawable.estilo4);
            int size = (pieceSize * 7) / 100;
            drawable.setBounds(0, 0, size, size);
        } else {
            next = 0;
            drawable = ContextCompat.getDrawable(SliceSettingsPopup.appContext, R.drawable.estilo0);
            // The style 0 icon is wider at 9% by 7%, 90x70 for a pieceSize of 1000.
            drawable.setBounds(0, 0, (pieceSize * 9) / 100, (pieceSize * 7) / 100);
        }
        // Every branch sets bounds because setCompoundDrawables uses them as given.
        button.setCompoundDrawables(null, null, drawable, null);
        settings.saveIntCommit(context, "estilo_pieza", next);
    }
}
