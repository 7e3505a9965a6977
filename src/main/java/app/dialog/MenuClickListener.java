package app.dialog;

import android.content.DialogInterface;

/**
 * Maps an action number to a fixed result tag, cancelling the dialog before reporting the tag to
 * the helper's listener. Actions 0, 2 and 4 report code 1, while 1, 3 and the default report code
 * 0.
 */
public final class MenuClickListener implements DialogInterface.OnClickListener {

	public final int action;
	public final DialogHelper target;

	public MenuClickListener(DialogHelper helper, int action) {
		this.action = action;
		this.target = helper;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		switch (this.action) {
			case 0:
				dialogInterface.cancel();
				this.target.listener.onResult(1, "aboutMusic");
				break;
			case 1:
				dialogInterface.cancel();
				this.target.listener.onResult(0, "clearAllNotif");
				break;
			case 2:
				dialogInterface.cancel();
				this.target.listener.onResult(1, "uploadTheme");
				break;
			case 3:
				dialogInterface.cancel();
				this.target.listener.onResult(0, "contentNotAvaliable");
				break;
			case 4:
				dialogInterface.cancel();
				this.target.listener.onResult(1, "wantSynchronize");
				break;
			// Any action outside 0 to 4, including negative values, lands here.
			default:
				dialogInterface.cancel();
				this.target.listener.onResult(0, "wantDeleteFile");
		}
	}

}
