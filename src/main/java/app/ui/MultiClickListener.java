package app.ui;

import android.view.Menu;
import android.view.View;

import aplicaciones.paleta.legionanimexs.models.EpisodeExpandable;

import app.ui3.DirectoryFragment;
import app.ui3.EpisodesFragment;
import app.ui3.FavoritesFragment;

import overlay.OverlayView;

/**
 * One listener for three different clicks chosen by kind. Kind 0 takes ExpandableEpisodeAdapter and
 * EpisodeExpandable, kind 1 takes DirectoryFragment and OverlayView, and any other value takes
 * FavoritesFragment and Menu. A mismatched pair throws ClassCastException.
 */
public final class MultiClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object arg;

    public MultiClickListener(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0: {
                ExpandableEpisodeAdapter presenterRef = ((ExpandableEpisodeAdapter) this.target);
                ((EpisodesFragment) presenterRef.listener).openEpisodeFromList(((EpisodeExpandable) this.arg), 1);
                break;
            }
            case 1: {
                DirectoryFragment frag = ((DirectoryFragment) this.target);
                OverlayView hideView = ((OverlayView) this.arg);
                // The overlay is hidden before the fragment's loading state is set to 0.
                hideView.setVisibility(View.GONE);
                frag.setLoadingState(0);
                break;
            }
            default: {
                FavoritesFragment frag = ((FavoritesFragment) this.target);
                Menu menu = (Menu) this.arg;
                frag.setOtherItemsVisible(menu, frag.searchMenuItem, false);
            }
        }
    }

}
