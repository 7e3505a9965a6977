/*
 * Handles a dialog button along one of two paths chosen by the action number. Action 0 reports the
 * ugc_politic tag and stores option 0 in the MyNeoPreference file. Any other action rebuilds track
 * selection parameters from a TrackSelectionDialog's fragments and applies them to a player.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.Iterator;

import app.player.TrackSelectionDialog;

/**
 * context holds a Context for action 0 but the Player in the default branch, so its meaning
 * depends on the action.
 */
public final class PreferenceClickListener implements DialogInterface.OnClickListener {

	public final int action;
	public final Object owner;
	public final Object payload;
	public final Object context;

	public PreferenceClickListener(Object owner, Object payload, Object context, int action) {
		this.action = action;
		this.owner = owner;
		this.payload = payload;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int index) {
		switch (this.action) {
			case 0: {
				DialogHelper helper = (DialogHelper) this.owner;
				Context appContext = (Context) this.context;
				dialogInterface.cancel();
				// The listener is told before the preference is written, and apply() saves in the
				// background.
				helper.listener.onResult(0, "ugc_politic");
				SharedPreferences.Editor editor = appContext.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).edit();
				editor.putInt("ugc_option", 0);
				editor.apply();
				break;
			}
			default: {
				TrackSelectionParameters parameters = (TrackSelectionParameters) this.owner;
				TrackSelectionDialog dialog = (TrackSelectionDialog) this.payload;
				TrackSelectionParameters.Builder builder = parameters.buildUpon();
				ImmutableList<Integer> trackTypes = TrackSelectionDialog.SUPPORTED_TRACK_TYPES;
				// For each supported track type, the disabled flag and the overrides are replaced
				// as a whole: that type's overrides are cleared, then the fragment's overrides are
				// added back. A type with no fragment ends up enabled with no overrides; for
				// example, a missing text fragment drops any earlier text override.
				for (int position = 0; position < trackTypes.size(); position++) {
					int trackType = trackTypes.get(position).intValue();
					TrackSelectionDialog.TrackSelectionFragment selection = dialog.fragments.get(trackType);
					builder.setTrackTypeDisabled(trackType, selection != null && selection.disabled);
					builder.clearOverridesOfType(trackType);
					TrackSelectionDialog.TrackSelectionFragment overrideSelection = dialog.fragments.get(trackType);
					for (Iterator iterator = (overrideSelection == null ? Collections.emptyMap() : overrideSelection.overrides).values().iterator(); iterator.hasNext();) {
						TrackSelectionOverride override = (TrackSelectionOverride) iterator.next();
						builder.addOverride(override);
					}
				}
				// Settings in the starting parameters that this loop does not touch carry over
				// into the set given to the player.
				TrackSelectionParameters newParameters = builder.build();
				((Player) this.context).setTrackSelectionParameters(newParameters);
			}
		}
	}

}
