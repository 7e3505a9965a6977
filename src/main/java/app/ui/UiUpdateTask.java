/*
 * Applies one small view update picked by kind. It touches fragment views, so it has to run on the
 * main thread, for example when posted through a Handler.
 */
package app.ui;

import app.image.JsonItemSaver;
import app.ui2.FavoriteFragment;
import app.ui3.DirectoryFragment;
import app.ui3.EpisodesFragment;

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
        switch (kind) {
            case 0:
                EpisodesFragment episodesFragment;
                episodesFragment = (EpisodesFragment) ((FlatEpisodeAdapter) target).listener;
                // arg is a change to the seen count: with 3 of 12 seen, an arg of 1 shows "4/12".
                episodesFragment.seenCount += arg;
                String seenTotal = episodesFragment.seenCount + "/" + episodesFragment.episodeCount;
                episodesFragment.seenCounter.setText(seenTotal);
                break;
            case 1:
                // Progress text is shown only while the saver still holds a callback, and a
                // markValue of 0 inserts "No " for unmarking.
                if (((JsonItemSaver) target).callback != null) {  //recojo callback del hilo
                    EpisodesFragment.SeenMarkCallback seenCallback=(EpisodesFragment.SeenMarkCallback) ((JsonItemSaver) target).callback;
                    String seenNum = "Marcando como "+(seenCallback.markValue==0 ? "No ":"")+"visto episodio "+arg;
                    seenCallback.owner.seenAllProgress.setText(seenNum);
                }
                break;
            // Kind 2 scrolls the favorites list, and any other kind scrolls the directory list, to
            // position arg.
            case 2:
                FavoriteFragment favoriteFragment;
                favoriteFragment = (FavoriteFragment) target;
                favoriteFragment.recyclerView.scrollToPosition(arg);
                break;
            default:
                DirectoryFragment directoryFragment;
                directoryFragment = (DirectoryFragment) target;
                directoryFragment.recyclerView.scrollToPosition(arg);
                break;
        }
    }
}
