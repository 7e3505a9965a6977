/*
 * Toggles the order setting shared through PopupSlider. A stored 0 becomes 1 with ascDrawable, and
 * any other value, 2 included, becomes 0 with descDrawable; each change is committed at once under
 * the same key.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

/**
 * Flips the sort setting in orderSetting between 0 and 1, shows the matching icon, and commits it under
 * "num_ordenar".
 */
public final class OrderToggleListener implements View.OnClickListener {
    public final PopupSlider settings;
    public final Button orderButton;
    public final Drawable ascDrawable;
    public final Context context;
    public final Drawable descDrawable;

    public OrderToggleListener(PopupSlider settings, Button orderButton, Drawable ascDrawable, Context context, Drawable descDrawable) {
        this.settings = settings;
        this.orderButton = orderButton;
        this.ascDrawable = ascDrawable;
        this.context = context;
        this.descDrawable = descDrawable;
    }

    @Override
    public void onClick(View v) {
        if (settings.orderSetting == 0) {
            // setCompoundDrawables draws with the bounds the drawable already has, so the caller
            // must set bounds on both drawables first.
            orderButton.setCompoundDrawables(null, null, ascDrawable, null);
            settings.orderSetting = 1;
            settings.saveIntCommit(context, "num_ordenar", 1);
        } else {
            orderButton.setCompoundDrawables(null, null, descDrawable, null);
            settings.orderSetting = 0;
            settings.saveIntCommit(context, "num_ordenar", 0);
        }
    }
}
