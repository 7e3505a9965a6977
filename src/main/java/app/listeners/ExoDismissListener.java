/*
 * Clears the ExoPlayerActivity's unusedFlag whenever a dialog it is registered on is dismissed,
 * however that dismissal happens.
 */
package app.listeners;

import android.content.DialogInterface;

import aplicaciones.paleta.legionanimexs.activities.ui.ExoPlayerActivity;

public final class ExoDismissListener implements DialogInterface.OnDismissListener{
    public final ExoPlayerActivity activity;

    public ExoDismissListener(ExoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.unusedFlag = false;
    }
}
