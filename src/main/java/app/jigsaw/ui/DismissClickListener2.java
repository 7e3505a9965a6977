package app.jigsaw.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the given popup on click. It is used for the theme popup's close button.
 */
public final class DismissClickListener2 implements View.OnClickListener {
    public final PopupWindow popupTheam;

    /**
     * Dismisses the bound popup.
     */
    @Override
    public final void onClick(final View view) {
        this.popupTheam.dismiss();
    }

    /**
     * @param window  the window to bind dismiss to
     */
    public DismissClickListener2(final PopupWindow window) {
        this.popupTheam = window;
    }

}
