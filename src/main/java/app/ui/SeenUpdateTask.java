/*
 * Applies the result of an episode's seen update on the handler's thread. It updates the
 * fragment's seen counter and the episode's flag. It may show either the automatic-seen notice or
 * a prompt to mark earlier episodes, and it always redraws the episode's row at the end.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;

import aplicaciones.paleta.legionanimexs.R;

import app.dialog.DialogHelper;
import app.dialog.ThemeClickListener;
import app.dialog.VideoMenuClickListener;
import app.model.Episode;
import app.settings.DialogFactory;
import app.ui3.EpisodesFragment;

public final class SeenUpdateTask implements Runnable {
    public final FlatEpisodeAdapter.EpisodeViewHolder holder;
    public final boolean seen;
    public final Episode episode;
    public final boolean showInfo;
    /**
     * Looked at only when showInfo is false.
     */
    public final boolean askMarkPrevious;
    public final int episodeIndex;
    public final int itemPosition;

    public SeenUpdateTask(FlatEpisodeAdapter.EpisodeViewHolder holder, boolean seen, Episode episode, boolean showInfo, boolean askMarkPrevious, int episodeIndex, int itemPosition) {
        this.holder = holder;
        this.seen = seen;
        this.episode = episode;
        this.showInfo = showInfo;
        this.askMarkPrevious = askMarkPrevious;
        this.episodeIndex = episodeIndex;
        this.itemPosition = itemPosition;
    }

    @Override
    public final void run() {
        ((EpisodesFragment) this.holder.adapter.listener).updateSeenCounter(this.seen);
        this.episode.setSeen(this.seen);
        // The two dialogs exclude each other: showInfo wins, and the prompt is considered only
        // when it is false.
        if (this.showInfo) {
            new DialogHelper(this.holder.adapter.context).showAutoSeenDialog();
        } else if (this.askMarkPrevious) {
            EpisodesFragment episodesFragment = (EpisodesFragment) this.holder.adapter.listener;
            // The index is stored even when no activity is available and so no dialog appears.
            episodesFragment.seenMark = this.episodeIndex;
            DialogHelper dialogHelper = episodesFragment.messageHelper;
            try {
                Activity activity = dialogHelper.activity;
                // If there is no activity, the prompt is skipped silently. Any failure while
                // building it is caught below.
                if (activity != null) {
                    AlertDialog.Builder builder = DialogFactory.createBuilder(activity);
                    builder.setPositiveButton(R.string.ok, new ThemeClickListener(dialogHelper, 3));
                    builder.setNegativeButton(R.string.cancel, new VideoMenuClickListener(dialogHelper, 2));
                    builder.setTitle(R.string.warning);
                    builder.setMessage("\u00bfDesear marcar los episodios anteriores como visto?");
                    builder.create().show();
                }
            } catch (Exception ignored) {
            }
        }
        // Runs in every case, so the row shows the new seen state whether or not a dialog opened.
        this.holder.adapter.notifyItemChanged(this.itemPosition);
    }
}
