package app.dialog;

import android.content.DialogInterface;

import app.settings.PreferenceStore;

/**
 * Cancels the dialog and reports a fixed tag with code 0 or 1 to the helper's listener, chosen by
 * the action number given at construction. Action 2 also writes last-video state through the
 * helper's PreferenceStore before it reports.
 */
public final class VideoMenuClickListener implements DialogInterface.OnClickListener {

	public final int action;
	public final DialogHelper target;

	public VideoMenuClickListener(DialogHelper helper, int action) {
		this.action = action;
		this.target = helper;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		switch (this.action) {
			case 0:
				dialogInterface.cancel();
				this.target.listener.onResult(1, "changeTheme");
				break;
			case 1:
				dialogInterface.cancel();
				this.target.listener.onResult(0, "redirect_games");
				break;
			case 2:
				dialogInterface.cancel();
				// The last video is reset to an empty entry, then the resume flag, page 96 (the
				// video) and previous page 0 are set, all before the listener is told.
				this.target.settings.saveLastVideo("", 0, 0, false, true);
				PreferenceStore store = this.target.settings;
				// ensurePrefs runs before myNeoPrefs is used directly, so the field is read only
				// after that call.
				store.ensurePrefs();
				store.myNeoPrefs.edit().putBoolean("last_video_set_timen", true).apply();
				this.target.settings.setPage(96);
				this.target.settings.setPrevPage(0);
				this.target.listener.onResult(1, "goToLastVideo");
				break;
			case 3:
				dialogInterface.cancel();
				this.target.listener.onResult(1, "previousAsSeen");
				break;
			case 4:
				dialogInterface.cancel();
				this.target.listener.onResult(0, "uploadTheme");
				break;
			// Any action above 4 or below 0 reports wantSynchronize with code 0.
			default:
				dialogInterface.cancel();
				this.target.listener.onResult(0, "wantSynchronize");
		}
	}

}
