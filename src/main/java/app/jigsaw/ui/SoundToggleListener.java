/*
 * Click listener that writes a fixed sound setting and matching button background. The value is
 * chosen at construction time, so repeated clicks on one listener always write the same result.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import aplicaciones.paleta.legionanimexs.R;

public final class SoundToggleListener implements View.OnClickListener {
    public final Button button;
    public final Context context;
    public final PopupSlider settings;
    public final int value;

    public SoundToggleListener(PopupSlider settings, int value, Button button, Context context) {
        this.settings = settings;
        this.value = value;
        this.button = button;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // A value of 0 stores "num_sonido" as 1 with the round background; any other value stores
        // 0 with the white background.
        if (this.value == 0) {
            this.button.setBackgroundResource(R.drawable.round_button);
            this.settings.saveIntCommit(this.context, "num_sonido", 1);
        } else {
            this.button.setBackgroundResource(R.drawable.white_button);
            this.settings.saveIntCommit(this.context, "num_sonido", 0);
        }
    }
}
