/*
 * Handles the positive button of two dialogs opened from RecentsFragment, chosen by mode. Mode 0
 * logs an "announcement_click" analytics event and opens link with an ACTION_VIEW intent when link
 * is non-empty, then cancels the dialog. Any other mode treats link as the new family-mode
 * password: it stores it, shows a confirmation alert, turns family mode on and cancels the dialog.
 */
package app.ui3;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import aplicaciones.paleta.legionanimexs.R;

import app.listeners.DialogCancelListener;
import app.settings.PreferenceStore2;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class LinkClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final RecentsFragment owner;
    public final String link;

    public LinkClickListener(RecentsFragment owner, String link, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.link = link;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // An empty or null link still cancels the dialog but logs and opens nothing.
                if (!TextUtils.isEmpty(link)) {
                    /* Registrar evento en Google Analytics*/
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(owner.context);
                    PreferenceStore2 themeHelper = new PreferenceStore2();

                    mFirebaseAnalytics.logEvent("announcement_click", null);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    owner.activity.startActivity(intent);

                }
                dialog.cancel();
                break;
            default:

                owner.settings.setFamilyModePassword(link);

                // A failure building or showing the confirmation is swallowed, so the password and
                // the enabled state are saved either way.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
                    builder.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_12);
                    builder.setCancelable(true);
                    builder.setTitle("");
                    builder.setMessage(owner.getString(R.string.alert_family_msg));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                } catch (Exception ignored) {
                }

                owner.settings.setFamilyModeState(true);
                dialog.cancel();
                break;

        }
    }
}
