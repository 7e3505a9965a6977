package app.jigsaw.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import aplicaciones.paleta.legionanimexs.R;

/**
 * Flips the ordering setting between 0 and 1 on each click.
 */
public final class OrdenarToggleListener implements View.OnClickListener {
    public final Button button;
    public final Context context;
    public final PopupSlider settings;

    public OrdenarToggleListener(PopupSlider settings, Button button, Context context) {
        this.settings = settings;
        this.button = button;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // orderSetting acts as the 0/1 flag here; the in-memory value, the stored "num_ordenar" and the
        // button background are all changed together so they agree.
        if (this.settings.orderSetting == 0) {
            this.button.setBackgroundResource(R.drawable.round_button);
            this.settings.orderSetting = 1;
            this.settings.saveIntCommit(this.context, "num_ordenar", 1);
        } else {
            this.button.setBackgroundResource(R.drawable.white_button);
            this.settings.orderSetting = 0;
            this.settings.saveIntCommit(this.context, "num_ordenar", 0);
        }
    }
}
