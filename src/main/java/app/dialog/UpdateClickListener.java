package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;

/**
 * Handles an update prompt button: action 1 starts the update through the device helper, action 2
 * opens the resolved app link in the helper's activity, and other actions do neither. Every action
 * then resets the update mode and cancels the dialog, in that order.
 */
public final class UpdateClickListener implements DialogInterface.OnClickListener {

	public final DialogHelper owner;
	public final int action;
	public final DeviceHelper host;
	public final Context context;
	public final PreferenceStore2 controller;

	public UpdateClickListener(DialogHelper helper, int action, DeviceHelper deviceHelper,
		Context context, PreferenceStore2 store){
		this.owner = helper;
		this.action = action;
		this.host = deviceHelper;
		this.context = context;
		this.controller = store;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (this.action == 1) {
			this.host.startUpdate(this.context);
		} else if (this.action == 2) {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.controller.resolveUrl(this.context, "app", 0)));
			this.owner.activity.startActivity(intent);
		}
		// This runs for every action, so any button clears the update mode.
		this.controller.resetUpdateMode(this.context);
		dialogInterface.cancel();
	}

}
