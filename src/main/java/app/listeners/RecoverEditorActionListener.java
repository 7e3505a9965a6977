/*
 * Reacts to the keyboard action on the recovery form: for the login action or IME_NULL it returns
 * true when a network is available, and otherwise shows the network error toast and returns false.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.RecoverActivity;

public final class RecoverEditorActionListener implements TextView.OnEditorActionListener {
    public final RecoverActivity activity;

    public RecoverEditorActionListener(RecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == R.id.login || id == EditorInfo.IME_NULL) {
            if (!RecoverActivity.isNetworkAvailable(activity)){
                Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                return false;
            }
            // No recovery request starts here; only the network state decides the result.
            return true;
        }
        return false;
    }
}
