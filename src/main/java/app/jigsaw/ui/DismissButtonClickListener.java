package app.jigsaw.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the given popup on click. It is used for the theme popup's cancel image.
 */
public final class DismissButtonClickListener implements View.OnClickListener {
    public final PopupWindow popupTheam;

    /**
     * Dismisses the bound popup.
     */
    @Override
    public final void onClick(final View v) {
        popupTheam.dismiss();
    }

    /**
     * @param window  the window to bind dismiss to
     */
    public DismissButtonClickListener(final PopupWindow window) {
        this.popupTheam = window;
    }

}
