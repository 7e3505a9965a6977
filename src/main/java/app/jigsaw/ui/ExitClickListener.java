package app.jigsaw.ui;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Exits the settings: sets orderSetting to 2, closes the overlay and this window, then restarts the
 * activity.
 */
public final class ExitClickListener implements View.OnClickListener {
    public final PopupSlider settings;
    public final PopupWindow window;
    public final Context context;

    public ExitClickListener(PopupSlider settings, PopupWindow window, Context context) {
        this.settings = settings;
        this.window = window;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Set before the restart so the new value is in place when the restart happens.
        settings.orderSetting = 2;
        settings.overlayPopup.dismiss();
        window.dismiss();
        BackgroundStyler.restartActivity(context);
    }
}
