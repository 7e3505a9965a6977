package app.jigsaw.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

/**
 * Flips adjustSetting between 0 and 1, shows the matching icon, and commits the new value under
 * "num_ajuste".
 */
public final class AdjustToggleListener implements View.OnClickListener {
    public final PopupSlider settings;
    public final Button adjustButton;
    public final Drawable onDrawable;
    public final Drawable offDrawable;
    public final Context context;

    public AdjustToggleListener(PopupSlider settings, Button adjustButton, Drawable onDrawable, Drawable offDrawable, Context context) {
        this.settings = settings;
        this.adjustButton = adjustButton;
        this.onDrawable = onDrawable;
        this.offDrawable = offDrawable;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Only 0 counts as off; any other value is treated as on and turns off.
        if (settings.adjustSetting == 0) {
            settings.adjustSetting = 1;
            adjustButton.setCompoundDrawables(null, null, onDrawable, null);
        } else {
            settings.adjustSetting = 0;
            adjustButton.setCompoundDrawables(null, null, offDrawable, null);
        }
        // Runs after the branch, so the stored value is whatever adjustSetting now holds.
        settings.saveIntCommit(context, "num_ajuste", settings.adjustSetting);
    }
}
