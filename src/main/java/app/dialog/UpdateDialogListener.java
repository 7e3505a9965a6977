package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.settings.PreferenceStore2;

/**
 * Handles an update dialog button: it resets the update mode, cancels the dialog and then reports
 * updateDialog with code 0 to the helper's listener. The reset happens before the listener is
 * told.
 */
public final class UpdateDialogListener implements DialogInterface.OnClickListener {

	public final DialogHelper owner;
	public final PreferenceStore2 controller;
	public final Context context;

	public UpdateDialogListener(DialogHelper helper, PreferenceStore2 store, Context context) {
		this.owner = helper;
		this.controller = store;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.controller.resetUpdateMode(this.context);
		dialog.cancel();
		this.owner.listener.onResult(0, "updateDialog");
	}

}
