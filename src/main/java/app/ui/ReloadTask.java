/*
 * Marks the adapter's episodes as seen or unseen, starting from the given position, inside a Realm
 * transaction. It then posts a UiUpdateTask that carries a count the transaction reports back.
 */
package app.ui;

import android.os.Handler;

import app.episodes.AnimeStore;
import app.episodes.EpisodeListSeenUpdate;
import app.model.Episode;
import app.settings.PreferenceStore;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public final class ReloadTask implements Runnable {
    public final FlatEpisodeAdapter adapter;
    public final int position;
    public final boolean seen;
    public final Handler handler;

    public ReloadTask(FlatEpisodeAdapter adapter, int position, boolean seen, Handler handler) {
        this.adapter = adapter;
        this.position = position;
        this.seen = seen;
        this.handler = handler;
    }

    @Override
    public final void run() {
        AnimeStore store = this.adapter.store;
        List<Episode> episodes = this.adapter.episodes;
        // A one-element array lets the transaction object write its count back into this method.
        final int[] counter = new int[]{0};
        // The session info is read before the transaction, outside the Realm instance.
        ArrayList<String> sessionInfo = new PreferenceStore(store.context).getSessionInfo();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new EpisodeListSeenUpdate(store, episodes, this.position, sessionInfo, this.seen, counter));
        }
        // The transaction has already run synchronously and closed its Realm, so counter[0] holds
        // its final value.
        this.handler.post(new UiUpdateTask(this.adapter, counter[0], 0));
    }
}
