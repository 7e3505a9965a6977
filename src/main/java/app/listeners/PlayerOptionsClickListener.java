/*
 * Handles option clicks on ExoPlayerActivity. Most actions hand off to activity.permissions,
 * passing static episode data from ExoPlayerActivity, while the zoom toggle edits playerView
 * directly.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;

import aplicaciones.paleta.legionanimexs.activities.ui.ExoPlayerActivity;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import app.settings.DialogFactory;

/**
 * Click handler for player options: 0 exit confirmation, 1 download choices, 2 zoom toggle, any
 * other value casting.
 */
public final class PlayerOptionsClickListener implements View.OnClickListener {
    public final int action;

    public final ExoPlayerActivity activity;

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.permissions.confirmExit(activity);
                break;
            // The video URL goes out together with a fixed desktop browser user-agent string and
            // the static title and episode number.
            case 1: activity.permissions.showDownloadDialog(ExoPlayerActivity.videoUrl,
                    "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.111 Safari/537.36",
                    ExoPlayerActivity.animeTitle, ExoPlayerActivity.episodeNumber, activity);
                break;
            // Nothing happens unless zoomEnabled is set. From FIT a press goes to FILL and back to
            // FIT on the next press. Any mode other than FILL, such as zoom, goes to FILL first.
            case 2: if (activity.zoomEnabled) {
                if (activity.playerView.getResizeMode() != AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                    activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                } else {
                    activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                }
            }
                break;
            // Local content skips the chooser and can only be mirrored. Otherwise the pick among
            // three cast targets goes to BackgroundImageListener with code 1, with no item
            // preselected (-1).
            default: if (ExoPlayerActivity.provider.equalsIgnoreCase("local")) {
                activity.permissions.showMirrorCastInfo();
            } else {
                CharSequence[] items = {"Chromecast", "WebVideoCaster", "Mirror Cast"};
                AlertDialog.Builder builder = DialogFactory.newBuilder(activity);
                builder.setSingleChoiceItems(items, -1, new BackgroundImageListener(activity, 1));
                builder.setTitle("Transmitir con:");
                builder.show();
            }
        }
    }

    public PlayerOptionsClickListener(ExoPlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
