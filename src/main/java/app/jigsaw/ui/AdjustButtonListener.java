package app.jigsaw.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import aplicaciones.paleta.legionanimexs.R;

/**
 * Adjust button of the menu's settings popup: toggles "num_ajuste" between 0 and 1 and shows it
 * as MenuClickListener does, white_button for off and round_button for on.
 */
public final class AdjustButtonListener implements View.OnClickListener {
    public final PopupSlider settings;
    public final Button adjustButton;
    public final Context context;

    public AdjustButtonListener(PopupSlider settings, Button adjustButton, Context context) {
        this.settings = settings;
        this.adjustButton = adjustButton;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (settings.adjustSetting == 0) {
            settings.adjustSetting = 1;
            adjustButton.setBackgroundResource(R.drawable.round_button);
        } else {
            settings.adjustSetting = 0;
            adjustButton.setBackgroundResource(R.drawable.white_button);
        }
        settings.saveIntCommit(context, "num_ajuste", settings.adjustSetting);
    }
}
