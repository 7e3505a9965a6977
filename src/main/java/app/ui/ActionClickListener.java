/*
 * Dispatches a click to one of four fragment or adapter actions, chosen by the kind number fixed
 * at construction. The target and payload are held as plain objects, and each kind casts them to
 * the types it expects. If a kind is given the wrong pair, the click fails with a
 * ClassCastException. Kind 1 and the default kind hide the other menu items around a fragment's
 * search item. Kind 2 sends a rating request. Kind 0 opens an episode from an expandable list.
 */
package app.ui;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.models.EpisodeExpandable;

import java.util.ArrayList;
import java.util.Arrays;

import app.ui3.AnimeDetailFragment;
import app.ui3.EpisodesFragment;
import app.ui3.RecentsFragment;
import app.ui3.VideoPlayerFragment;
import api.ApiRequestTask;

public final class ActionClickListener implements View.OnClickListener {
    public final int actionKind;
    public final Object target;
    public final Object payload;

    public ActionClickListener(Object target, Object payload, int actionKind) {
        this.actionKind = actionKind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // Case labels are matched by value, not by their order in the source, so the default
        // branch catches every kind except 0, 1 and 2.
        switch (this.actionKind) {
            case 1:
                final RecentsFragment recentsFragment = (RecentsFragment) this.target;
                recentsFragment.setOtherItemsVisible((Menu) this.payload, recentsFragment.searchItem, false);
                return;
            case 2:
                final AnimeDetailFragment detailFragment = (AnimeDetailFragment) this.target;
                final Dialog dialog = (Dialog) this.payload;
                Toast.makeText(detailFragment.context, "Enviando calificaci\u00f3n", Toast.LENGTH_LONG).show();
                // Both values are turned into strings in a fixed order. For example, anime id 42
                // and colorIndex 3 give the list ["42", "3"].
                final String[] array = { String.valueOf(detailFragment.animeId), String.valueOf(detailFragment.colorIndex) };
                final ArrayList values = new ArrayList(Arrays.asList(new String[] { array[0], array[1] }));
                // The task is stored on the fragment's mainTask field, so the fragment keeps a
                // reference to the request it started.
                detailFragment.mainTask = new ApiRequestTask(detailFragment, detailFragment.context, 17, 20, 10, values);
                detailFragment.mainTask.execute();
                // The rating dialog is closed right after the task is started and does not wait
                // for the request's result.
                dialog.dismiss();
                return;
            case 0:
                final ExpandableEpisodeAdapter episodeAdapter = (ExpandableEpisodeAdapter) this.target;
                final EpisodeExpandable episodeExpandable = (EpisodeExpandable) this.payload;
                ((EpisodesFragment) episodeAdapter.listener).openEpisodeFromList(episodeExpandable, 1);
                return;
            default:
                // Any unlisted kind treats the target as a VideoPlayerFragment and the payload as
                // its Menu.
                final VideoPlayerFragment playerFragment = (VideoPlayerFragment) this.target;
                playerFragment.setOtherItemsVisible((Menu) this.payload, playerFragment.searchItem, false);
        }
    }
}
