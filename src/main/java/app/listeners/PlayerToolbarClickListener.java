/*
 * Toolbar click handler for ExoPlayerActivity. Action 0 requests picture-in-picture, 1 jumps back
 * 5 s on the local player and, when available, the cast player, and 2 toggles orientation. Any
 * other value builds and shows a TrackSelectionDialog with one tab per supported track type. The
 * dialog path uses activity.unusedFlag as a guard: the flag is set when the dialog is built, and
 * while it stays true, later presses only show the wait toast.
 */
package app.listeners;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.ExoPlayerActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.common.collect.ImmutableMap;

import app.dialog.PreferenceClickListener;
import app.player.CastSessionController;
import app.player.TrackSelectionDialog;

import java.util.ArrayList;
import java.util.HashMap;

public final class PlayerToolbarClickListener implements View.OnClickListener {
    public final int action;

    public final ExoPlayerActivity activity;

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // Picture-in-picture is only attempted when SDK_INT is at least O. pipRequested flips
                // on every press, before the mode is entered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.pipRequested = !activity.pipRequested;
                    activity.enterPictureInPictureMode();
                } else {
                    Toast.makeText(activity, "Picture in Picture disponible a partir de android 8 en adelante", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1: {
                // 5000 ms is 5 s. The cast player is moved too, but only when castLoader exists,
                // checkPlayServices returns 1 and castPlayer is set.
                activity.player.seekTo(activity.player.getCurrentPosition() - 5000L);
                final CastSessionController castLoader = activity.castLoader;
                if (castLoader != null) {
                    if (castLoader.checkPlayServices() == 1) {
                        CastSessionController.expandedLaunched = false;
                        if (castLoader.castPlayer != null) {
                            castLoader.castPlayer.seekTo(castLoader.castPlayer.getCurrentPosition() - 5000L);
                        }
                    }
                }
            }
                break;
            case 2:
                // toggleOrientation returns the new orientation, which is stored back on the activity.
                activity.unusedCounter = activity.permissions.toggleOrientation(activity.unusedCounter, activity);
                break;
            default: {
                // If the flag is already set, this whole block is skipped and the wait toast below
                // is shown.
                if (!activity.unusedFlag) {
                    boolean sysHasSupportedVideoTracks = false;
                    // If no current track group has a supported type, for example before the media
                    // has loaded, no dialog is built.
                    for (Tracks.Group group : activity.player.getCurrentTracks().getGroups()) {
                        if (TrackSelectionDialog.SUPPORTED_TRACK_TYPES.contains(group.getType())) {
                            sysHasSupportedVideoTracks = true;
                            break;
                        }
                    }
                    if (sysHasSupportedVideoTracks == true) {
                        // This is set before the dialog is shown, so a fast second press can't
                        // open a second dialog.
                        activity.unusedFlag = true;

                        Player onPlayer = activity.player;

                        // The dismiss listener is given the activity.
                        ExoDismissListener dismissListener = new ExoDismissListener(activity);
                        Tracks currentTracks = onPlayer.getCurrentTracks();
                        // The parameters are read once. The tabs start from them, and the OK
                        // listener writes back to the player.
                        TrackSelectionParameters trackSelectionParameters = onPlayer.getTrackSelectionParameters();
                        TrackSelectionDialog trackSelectionDialog = new TrackSelectionDialog();
                        // OK applies the tabs' choices to the player's parameters.
                        PreferenceClickListener applyListener = new PreferenceClickListener(trackSelectionParameters, trackSelectionDialog, onPlayer, 1);
                        trackSelectionDialog.titleId = R.string.track_selection_title;
                        trackSelectionDialog.clickListener = applyListener;
                        trackSelectionDialog.dismissListener = dismissListener;
                        // one tab for each supported track type that has groups
                        for (int i = 0; i < TrackSelectionDialog.SUPPORTED_TRACK_TYPES.size(); i++) {
                            int trackType = TrackSelectionDialog.SUPPORTED_TRACK_TYPES.get(i);
                            ArrayList<Tracks.Group> trackGroups = new ArrayList<>();
                            for (Tracks.Group group : currentTracks.getGroups()) {
                                if (group.getType() == trackType) {
                                    trackGroups.add(group);
                                }
                            }
                            if (!trackGroups.isEmpty()) {
                                TrackSelectionDialog.TrackSelectionFragment tabFragment = new TrackSelectionDialog.TrackSelectionFragment();
                                // The tab starts disabled if the player's parameters currently
                                // disable this whole track type.
                                boolean isDisabled = trackSelectionParameters.disabledTrackTypes.contains(trackType);
                                ImmutableMap overrides = trackSelectionParameters.overrides;
                                tabFragment.trackGroups = trackGroups;
                                tabFragment.disabled = isDisabled;
                                tabFragment.allowAdaptiveSelections = true;
                                tabFragment.allowMultipleOverrides = false;
                                // filterOverrides keeps only the overrides that apply to this
                                // tab's groups. The result is copied into a mutable HashMap so the
                                // tab can change it.
                                tabFragment.overrides = new HashMap<>(TrackSelectionView.filterOverrides(overrides, trackGroups, false));
                                trackSelectionDialog.fragments.put(trackType, tabFragment);
                                trackSelectionDialog.tabTypes.add(Integer.valueOf(trackType));
                            }
                        }
                        trackSelectionDialog.show(activity.getSupportFragmentManager(), /* tag= */ null);
                        // The return skips the toast below once the dialog is shown.
                        return;
                    }
                }
                // This is reached when the guard flag was already set or when no supported tracks
                // were found.
                Toast.makeText(activity, "Espere a que empiece la carga del contenido", Toast.LENGTH_LONG).show();
            }
        }
    }

    public PlayerToolbarClickListener(ExoPlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
