package app.dialog;

import android.content.DialogInterface;

/**
 * Cancels the dialog and reports a fixed tag to the helper's listener, with code 0 for actions 0
 * to 2 and code 1 for the rest.
 */
public final class ThemeClickListener implements DialogInterface.OnClickListener {

	public final int action;
	public final DialogHelper target;

	public ThemeClickListener(DialogHelper helper, int action) {
		this.action = action;
		this.target = helper;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.action) {
			case 0:
				dialog.cancel();
				this.target.listener.onResult(0, "changeTheme");
				break;
			case 1:
				dialog.cancel();
				// The saved last video is blanked before goToLastVideo is reported, so the stored
				// entry is already reset when the listener runs.
				this.target.settings.saveLastVideo("", 0, 0, false, false);
				this.target.listener.onResult(0, "goToLastVideo");
				break;
			case 2:
				dialog.cancel();
				this.target.listener.onResult(0, "previousAsSeen");
				break;
			case 3:
				dialog.cancel();
				this.target.listener.onResult(1, "clearAllNotif");
				break;
			case 4:
				dialog.cancel();
				this.target.listener.onResult(1, "contentNotAvaliable");
				break;
			// Any action above 4 or below 0 reports wantDeleteFile.
			default:
				dialog.cancel();
				this.target.listener.onResult(1, "wantDeleteFile");
		}
	}

}
