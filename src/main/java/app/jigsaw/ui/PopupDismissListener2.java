/*
 * Dismisses a popup on the first key-down of the menu or back key and consumes that event; every
 * other key event is passed on by returning false.
 */
package app.jigsaw.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupDismissListener2 implements View.OnKeyListener {

    public final PopupWindow popupWindow;

    public PopupDismissListener2(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Checking repeat count zero and ACTION_DOWN means holding the key or releasing it does
        // not dismiss again.
        if (keyCode == KeyEvent.KEYCODE_MENU
                && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.popupWindow.dismiss();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
