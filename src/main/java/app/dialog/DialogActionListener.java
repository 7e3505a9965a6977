/*
 * Handles a dialog button by switching on an action number fixed at construction, casting the
 * untyped owner and payload to whatever that action expects. Actions 0 to 5 all cancel the dialog:
 * 0 starts an update and then exits, 1 and 4 write preferences, 2 and 5 pass a value on, and 3
 * restarts the main activity. Any other action only forwards a track selection view's state to a
 * callback. An owner or payload of the wrong type for the action throws ClassCastException on
 * click.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import aplicaciones.paleta.legionanimexs.neocast.ExpandedControlsActivity;

import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;

import app.ui2.SettingsFragment;

public final class DialogActionListener implements DialogInterface.OnClickListener {

	public final int action;
	public final Object owner;
	public final Object payload;

	public DialogActionListener(Object owner, Object payload, int action) {
		this.action = action;
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int index) {
		switch (this.action) {
			case 0:
				((DeviceHelper) this.owner).startUpdate((Context) this.payload);
				dialogInterface.cancel();
				// System.exit runs after the update is started and the dialog is cancelled, so
				// nothing after this line runs in the process.
				System.exit(0);
				break;
			case 1: {
				DialogHelper helper = (DialogHelper) this.owner;
				PreferenceStore2 store = (PreferenceStore2) this.payload;
				dialogInterface.cancel();
				store.setAutomaticSeen(helper.context, true);
				break;
			}
			case 2: {
				DialogHelper helper = (DialogHelper) this.owner;
				String tag = (String) this.payload;
				dialogInterface.cancel();
				helper.listener.onResult(1, tag);
				break;
			}
			case 3: {
				SettingsFragment fragment = (SettingsFragment) this.owner;
				PreferenceStore2 store = (PreferenceStore2) this.payload;
				// The order matters: the task's activities are finished first, then the page state
				// is cleared, and only then is a fresh MainActivity started from the fragment.
				fragment.getActivity().finishAffinity();
				store.clearPageState(fragment.activity);
				fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class));
				fragment.getActivity().finish();
				dialogInterface.cancel();
				break;
			}
			case 4: {
				ExpandedControlsActivity activity = (ExpandedControlsActivity) this.owner;
				((PreferenceStore2) this.payload).setLastVideoTime(activity, 0.0F);
				dialogInterface.cancel();
				break;
			}
			case 5: {
				DeviceHelper deviceHelper = (DeviceHelper) this.owner;
				String value = (String) this.payload;
				deviceHelper.applyValue(deviceHelper.context, value);
				dialogInterface.cancel();
				break;
			}
			default:
				// The track selection builder's callback gets the view's choice.
				TrackSelectionView view = (TrackSelectionView) this.payload;
				((TrackSelectionDialogBuilder.DialogCallback) this.owner).onTracksSelected(view.getIsDisabled(), view.getOverrides());
		}
	}

}
