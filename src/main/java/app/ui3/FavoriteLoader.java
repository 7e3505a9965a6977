/*
 * Toggles one status flag of the current anime in Realm and posts the outcome to a Handler as a
 * FavoriteSaveTask. The transaction writes its result into hasFav, which starts at -1, so a value
 * left unwritten reaches the save task as a negative result and shows the error toast. The Realm
 * instance is closed on both paths, and any close error is added as suppressed.
 */
package app.ui3;

import android.os.Handler;

import app.episodes.AnimeStore;
import app.episodes.ToggleStateTransaction;

import java.util.ArrayList;

import io.realm.Realm;

public final class FavoriteLoader implements Runnable {
    public final AnimeDetailFragment fragment;
    public final int position;
    public final Handler handler;
    public final ArrayList list;
    public final int count;
    public final ArrayList extras;

    public FavoriteLoader(AnimeDetailFragment fragment, int position, Handler handler, ArrayList list, int count, ArrayList extras) {
        this.fragment = fragment;
        this.position = position;
        this.handler = handler;
        this.list = list;
        this.count = count;
        this.extras = extras;
    }

    @Override
    public final void run() {
        AnimeStore animeStore = fragment.storage;
        // Written by the transaction and read back by FavoriteSaveTask
        int[] hasFav = {-1};

        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new ToggleStateTransaction(animeStore, fragment.animeId, position, hasFav));
        } catch (Throwable error) {
            if (realm != null) {
                try {
                    realm.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
            }
            throw error;
        }
        realm.close();

        int hasFavI = hasFav[0];
        // The argument order shifts here: the result becomes the save task's position, count
        // becomes its index and position becomes its count.
        handler.post(new FavoriteSaveTask(fragment, hasFavI, list, count, position, extras));
    }
}
