/*
 * Click listener for one episode of ExpandableEpisodeAdapter that passes the episode to
 * EpisodesFragment.openEpisodeFromList, after casting presenter.listener to EpisodesFragment.
 */
package app.ui;

import android.view.View;

import aplicaciones.paleta.legionanimexs.models.EpisodeExpandable;

import app.ui3.EpisodesFragment;

public final class EpisodeActionClickListener implements View.OnClickListener {

    public final ExpandableEpisodeAdapter presenter;
    public final int mode;
    public final EpisodeExpandable episode;

    public EpisodeActionClickListener(ExpandableEpisodeAdapter presenter, EpisodeExpandable episode, int mode) {
        this.mode = mode;
        this.presenter = presenter;
        this.episode = episode;
    }

    @Override
    public void onClick(View v) {
        // Mode 0 passes 1 and any other mode passes 2, so, for example, mode 5 behaves like mode
        // 1.
        switch (this.mode) {
            case 0: {
                ((EpisodesFragment) this.presenter.listener).openEpisodeFromList(this.episode, 1);
                break;
            }
            default: {
                ((EpisodesFragment) this.presenter.listener).openEpisodeFromList(this.episode, 2);
                break;
            }
        }
    }
}
