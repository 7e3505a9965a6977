/*
 * Dialog confirmation for a login choice: it closes the dialog and then starts a new
 * ApiRequestTask on the LoginActivity, passing the stored position and items.
 */
package app.listeners;

import android.content.DialogInterface;

import aplicaciones.paleta.legionanimexs.activities.ui.LoginActivity;

import api.ApiRequestTask;

import java.util.ArrayList;

public final class LoginConfirmListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public final int position;

    public final ArrayList items;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        // The new task is kept in activity.requestTask before it starts, replacing any earlier
        // reference, so the activity can reach the running task.
        activity.requestTask = new ApiRequestTask(activity, activity, 7, position, 1, items);
        activity.requestTask.execute();
    }

    public LoginConfirmListener(LoginActivity activity, int position, ArrayList items) {
        this.activity = activity;
        this.position = position;
        this.items = items;
    }
}
