/*
 * Click handler for player controls on ExoPlayerActivity. Action 0 moves to the next episode, 1
 * jumps forward 15 s, 2 takes a screenshot, and any other value skips 80 s. Seeks always move the
 * local player. They also move the cast player, but only when castLoader exists, checkPlayServices
 * returns 1 and castPlayer is set, and in that case CastSessionController.expandedLaunched is
 * reset to false.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.activities.ui.ExoPlayerActivity;

import app.player.CastSessionController;

public final class PlayerControlListener implements View.OnClickListener {
    public final int action;

    public final ExoPlayerActivity activity;

    @Override
    public final void onClick(View v) {
        switch (action) {
            // The isEmpty check keeps parseInt away from null or empty ids, but a non-numeric id
            // still throws NumberFormatException. An id of "0" or below does nothing. Nothing is
            // played here: do_jump and prev_player are written to MyNeoPreference and then the
            // activity finishes.
            case 0: if (activity.nextEnabled && !TextUtils.isEmpty(ExoPlayerActivity.nextEpisodeId) && Integer.parseInt(ExoPlayerActivity.nextEpisodeId) > 0) {
                Toast.makeText(activity.getApplicationContext(), "Pasando a siguiente episodio", Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = activity.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).edit();
                editor.putBoolean("do_jump", true);
                editor.apply();
                // A second editor on the same preferences file is used. Both writes are applied
                // asynchronously with apply().
                SharedPreferences.Editor editor2 = activity.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).edit();
                editor2.putString("prev_player", ExoPlayerActivity.provider);
                editor2.apply();
                activity.finish();
            }
                break;
            case 1: {
                // 15000 ms is 15 s. The local seek happens first and does not depend on cast
                // state.
                activity.player.seekTo(activity.player.getCurrentPosition() + 15000L);
                final CastSessionController castLoader = activity.castLoader;
                if (castLoader != null) {
                    if (castLoader.checkPlayServices() == 1) {
                        CastSessionController.expandedLaunched = false;
                        if (castLoader.castPlayer != null) {
                            castLoader.castPlayer.seekTo(castLoader.castPlayer.getCurrentPosition() + 15000L);
                        }
                    }
                }
            }
                break;
            case 2:
                ExoPlayerActivity.takeScreenshot(activity);
                break;
            default: {
                // 80000 ms is 1 min 20 s, which matches the toast text. For example, at 2:00 the
                // player moves to 3:20.
                activity.player.seekTo(activity.player.getCurrentPosition() + 80000L);
                Toast.makeText(activity.getApplicationContext(), "Saltando opening/ending (1.20 min)", Toast.LENGTH_SHORT).show();
                // Only the cast part is guarded: the cast player is paused, moved by the same 80
                // s, and resumed, and any exception there is swallowed.
                try {
                    if (activity.castLoader != null) {
                        if (activity.castLoader.checkPlayServices() == 1) {
                            if (activity.castLoader.castPlayer != null) {
                                CastSessionController.expandedLaunched = false;
                                activity.castLoader.castPlayer.pause();
                                activity.castLoader.castPlayer.seekTo(activity.castLoader.castPlayer.getCurrentPosition() + 80000L);
                                activity.castLoader.castPlayer.play();
                            }
                        }
                    }
                } catch (Exception e) {
                    // cast errors are ignored, local playback already moved
                }
            }
                break;
        }
    }

    public PlayerControlListener(ExoPlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
