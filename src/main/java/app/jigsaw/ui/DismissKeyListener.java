package app.jigsaw.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes a popup on the first MENU or BACK key-down. It needs a focusable content view to receive
 * keys.
 */
public final class DismissKeyListener implements View.OnKeyListener {
    public final PopupWindow popupTheam;

    /**
     * Dismisses the popup on a first MENU or BACK key press.
     */
    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            popupTheam.dismiss();
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            popupTheam.dismiss();
            return true;
        }
        return false;
    }

    /**
     * @param window  the window to bind dismiss to
     */
    public DismissKeyListener(final PopupWindow window) {
        this.popupTheam = window;
    }

}
