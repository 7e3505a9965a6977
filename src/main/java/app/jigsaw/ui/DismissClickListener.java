/*
 * Click handler that closes the popup window it was built with; SettingsKeyListener attaches it to
 * the popup's close image.
 */
package app.jigsaw.ui;

import android.view.View;
import android.widget.PopupWindow;

public final class DismissClickListener implements View.OnClickListener {
    public final PopupWindow window;

    @Override
    public final void onClick(View view) {
        this.window.dismiss();
    }

    public DismissClickListener(PopupWindow popupWindow) {
        this.window = popupWindow;
    }
}
