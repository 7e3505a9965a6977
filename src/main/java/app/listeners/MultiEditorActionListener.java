/*
 * Editor-action handler shared by the login form (action 0) and the anime filter dialog (any other
 * action), with target cast to match. The return value tells Android whether the key or IME action
 * was consumed.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.LoginActivity;

import app.ui3.AnimeFilterDialog;

public final class MultiEditorActionListener implements TextView.OnEditorActionListener {
    public final int action;

    public final Object target;

    @Override
    public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        switch (action) {
            case 0:
                // This accepts the custom login action id or IME_NULL, which is what a hardware
                // Enter key sends. It returns true only when a submit starts, so offline or other
                // ids return false and default handling goes on.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    LoginActivity login = ((LoginActivity) target);
                    if (!login.isNetworkAvailable())
                        Toast.makeText(login, login.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    else {
                        login.attemptSubmit();
                        return true;
                    }
                }
                return false;
            // Every action other than 0 comes here and always returns true, consuming every editor
            // action. Only IME_ACTION_DONE stores the trimmed text in filter.search, closes the
            // suggestions dropdown and hides the keyboard.
            default: AnimeFilterDialog filter = (AnimeFilterDialog) target;
                if (id == EditorInfo.IME_ACTION_DONE) {
                    filter.search = filter.searchText.getText().toString().trim();
                    filter.searchText.dismissDropDown();

                    filter.hideKeyboard();
                }
                return true;
        }
    }

    public MultiEditorActionListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }
}
