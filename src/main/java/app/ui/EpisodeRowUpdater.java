/*
 * Applies a background read of an episode's seen state to its row and to the fragment's counter.
 * It shares the changed array with the task that created it, and the flag it sets here when the
 * episode is seen then picks the TV focus colours.
 */
package app.ui;

import android.view.View;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.models.EpisodeExpandable;

import app.ui3.EpisodesFragment;
import app.holders.EpisodeCallback;

public final class EpisodeRowUpdater implements Runnable {
    public final ExpandableEpisodeAdapter adapter;
    public final boolean watched;
    public final boolean seen;
    public final EpisodeExpandable episode;
    public final EpisodeCallback holder;
    public final boolean[] changed;



    public EpisodeRowUpdater(ExpandableEpisodeAdapter adapter, boolean watched, boolean isSeen, EpisodeExpandable episode, EpisodeCallback holder, boolean[] changed) {
        this.adapter = adapter;
        this.watched = watched;
        this.seen = isSeen;
        this.episode = episode;
        this.holder = holder;
        this.changed = changed;
    }

    @Override
    public void run() {

        // adapter.listener must be an EpisodesFragment, or this cast throws ClassCastException.
        if(watched){
            ((EpisodesFragment) adapter.listener).updateSeenCounter(true);
        }

        if(seen){
            episode.setSeen(true);
            holder.onSeen(true, holder.itemView);
            // Recorded so that the highlight below uses the seen colours.
            changed[0] = true;
        }

        try {
            // Any flag other than "1" hides the direct-play icon. A null flag throws, the catch
            // swallows it, and the TV highlight is skipped.
            if (!adapter.directPlayFlag.equals("1")) {
                holder.itemView.findViewById(R.id.iv_direct_play).setVisibility(View.GONE);
            }
            if (adapter.styler.isTelevision()) {
                // Seen rows get colorLevel3 with periwinkle text, and unseen rows get colorLevel2
                // with white text.
                adapter.styler.setFocusHighlight(holder.itemView, holder.itemView.findViewById(R.id.ll_row), R.color.green_acent, changed[0]? adapter.colorLevel3 : adapter.colorLevel2, changed[0]? R.color.colorPeriwinkleGray : R.color.white);
            }
        } catch (Exception ignored) {
        }
    }
}
