/*
 * Turns a released back key into a history step for a WebFragment's WebView by posting message 1
 * to the fragment's handler, which then runs goBackOrFinish.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements View.OnKeyListener {

    public final WebFragment fragment;

    /**
     * Maneja la tecla volver del WebView
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent event) {

        if (i == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Returning false on key down, or when there is no history, leaves the back press
                // to the host.
                if (fragment.webView.canGoBack() == true) {
                    fragment.handler.sendEmptyMessage(1);
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;

    }

    public BackKeyListener(WebFragment fragment) {
        this.fragment = fragment;
    }

}
