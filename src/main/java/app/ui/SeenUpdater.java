/*
 * Applies a user's seen toggle to an episode: it updates the fragment counter, the model and the
 * row icon, then may offer the auto-seen dialog.
 */
package app.ui;

import android.view.View;

import aplicaciones.paleta.legionanimexs.models.EpisodeExpandable;

import app.dialog.DialogHelper;
import app.ui3.EpisodesFragment;
import app.holders.EpisodeCallback;

public final class SeenUpdater implements Runnable {
    public final ExpandableEpisodeAdapter adapter;
    public final boolean seen;
    public final EpisodeExpandable episode;
    public final EpisodeCallback holder;
    public final View view;

    public SeenUpdater(ExpandableEpisodeAdapter adapter, boolean seen, EpisodeExpandable episode, EpisodeCallback holder, View view) {
        this.adapter = adapter;
        this.seen = seen;
        this.episode = episode;
        this.holder = holder;
        this.view = view;
    }

    /**
     * adapter.listener must be an EpisodesFragment, or the first line throws ClassCastException.
     * The counter, model and icon are then updated in that order.
     */
    @Override
    public void run() {
        ((EpisodesFragment) adapter.listener).updateSeenCounter(seen);
        episode.setSeen(seen);
        holder.onSeen(seen, view);
        
        // The dialog appears only when consumeFirstTime(1) returns 1 and automatic seen is off.
        if(adapter.settings.consumeFirstTime(1) == 1 && !adapter.settings.isAutomaticSeen()){
            new DialogHelper(adapter.context).showAutoSeenDialog();
        }
    }
}
