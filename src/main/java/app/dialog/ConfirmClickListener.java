package app.dialog;

import android.content.DialogInterface;

import app.settings.PreferenceStore2;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

	public final int action;
	public final DialogHelper target;
	public final PreferenceStore2 controller;

	public ConfirmClickListener(DialogHelper helper, PreferenceStore2 store, int action) {
		this.action = action;
		this.target = helper;
		this.controller = store;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// Action 0 stops showing the instructions, and any other action disables automatic seen.
		// Both cancel first and report nothing to a listener.
		switch (this.action) {
			case 0:
				dialogInterface.cancel();
				this.controller.clearInstruction(this.target.context, 0);
				break;
			default:
				dialogInterface.cancel();
				this.controller.setAutomaticSeen(this.target.context, false);
		}
	}

}
