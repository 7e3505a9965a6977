package app.ui;

import app.image.JsonItemSaver;
import app.ui2.FavoriteFragment;
import app.ui3.DirectoryFragment;
import app.ui3.EpisodesFragment;

/**
 * Dispatches on kind: 0 updates the episodes seen counter, 1 shows marking progress, 2 scrolls the
 * favourites list, and any other value scrolls the directory list. Every branch touches views, so
 * it must run on the main thread.
 */
public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;

    public UiUpdateTask(Object holder, int arg, int type) {
        this.kind = type;
        this.target = holder;
        this.arg = arg;
    }

    @Override
    public final void run() {
        int  arg;
        arg = this.arg;
        switch (kind) {
            case 0:
                EpisodesFragment hh3;
                hh3 = (EpisodesFragment) ((FlatEpisodeAdapter) target).listener;
                // arg is added to the count, so a negative arg lowers it. The text shows
                // "seen/total".
                hh3.seenCount += arg;
                String seenTotal2 = hh3.seenCount + "/" + hh3.episodeCount;
                hh3.seenCounter.setText(seenTotal2);
                break;
            case 1:
                if (((JsonItemSaver) target).callback != null) {  //recojo callback del hilo
                    EpisodesFragment.SeenMarkCallback seei2=(EpisodesFragment.SeenMarkCallback) ((JsonItemSaver) target).callback;
                    // A markValue of 0 inserts "No ": arg 5 gives "Marcando como No visto episodio
                    // 5".
                    String seenNum = "Marcando como "+(seei2.markValue==0 ? "No ":"")+"visto episodio "+arg;
                    seei2.owner.seenAllProgress.setText(seenNum);
                }
                break;
            case 2:
                FavoriteFragment hh4;
                hh4 = (FavoriteFragment) target;
                hh4.recyclerView.scrollToPosition(arg);
                break;
            default:
                DirectoryFragment hh5;
                hh5 = (DirectoryFragment) target;
                hh5.recyclerView.scrollToPosition(arg);
                break;
        }
    }
}
