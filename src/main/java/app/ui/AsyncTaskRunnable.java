/*
 * Runs on a worker thread and opens the default Realm there. It performs one transaction, then
 * closes that Realm. The transaction object writes its outcome into one-element boolean arrays.
 * Those flags are then handed to a runnable posted on the given Handler, so the row update runs on
 * that handler's thread. Realm instances belong to the thread that opened them, which is why the
 * instance is both obtained and closed inside run.
 */
package app.ui;

import android.os.Handler;
import android.view.View;

import aplicaciones.paleta.legionanimexs.models.EpisodeExpandable;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Objects;

import app.holders.EpisodeCallback;
import app.episodes.AnimeStore;
import app.episodes.EpisodeArtworkUpdate;
import app.episodes.EpisodeSeenUpdate;

/**
 * Background Realm work for ExpandableEpisodeAdapter rows. Kind 0 updates seen state and posts an
 * EpisodeRowUpdater; any other kind runs the artwork update and posts a SeenUpdater. For kind 0
 * the view field must hold a boolean[], and for other kinds a View.
 */
public final class AsyncTaskRunnable implements Runnable {
    public final int flag;
    public final ExpandableEpisodeAdapter owner;
    public final EpisodeExpandable episode;
    public final Handler handler;
    public final EpisodeCallback callback;
    /**
     * Typed as Object because the same field carries either a boolean[] or a View, depending on
     * the flag.
     */
    public final Object view;

    public AsyncTaskRunnable(ExpandableEpisodeAdapter owner, EpisodeExpandable episode,
                            Handler handler, EpisodeCallback callback, Object view, int flag) {
        this.flag = flag;
        this.owner = owner;
        this.episode = episode;
        this.handler = handler;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.flag) {
            case 0: {
                boolean[] states = (boolean[]) this.view;
                AnimeStore adHelper = owner.adHelper;
                int maxEpisodes = owner.maxEpisodes;
                int columns = owner.columns;
                boolean isPremium = owner.isPremium;
                Objects.requireNonNull(adHelper);
                ArrayList<Boolean> results = new ArrayList<>();
                // The one-element arrays act as mutable out-parameters that the transaction object
                // can set, since it cannot assign this method's locals.
                boolean[] firstResult = {false};
                boolean[] secondResult = {false};
                Realm realm = Realm.getDefaultInstance();
                try {
                    // executeTransaction runs the write on this thread and commits it before
                    // returning. If the callback throws, the transaction is cancelled.
                    realm.executeTransaction(new EpisodeSeenUpdate(adHelper, episode, columns, maxEpisodes, isPremium, firstResult, secondResult));
                } catch (Throwable e) {
                    // On failure the Realm is closed before rethrowing. Any error from close is
                    // attached as suppressed, so the transaction's error remains the one reported.
                    if (realm != null) {
                        try {
                            realm.close();
                        } catch (Throwable e2) {
                            e.addSuppressed(e2);
                        }
                    }
                    throw e;
                }
                // Closed here on success, outside the try, so the instance is closed exactly once
                // on either path.
                realm.close();
                // The flags go into the list and are read back by index: index 0 holds the first
                // result and index 1 the second.
                results.add(Boolean.valueOf(firstResult[0]));
                results.add(Boolean.valueOf(secondResult[0]));
                boolean first = results.get(0);
                boolean second = results.get(1);
                // The caller's boolean[] is handed on unchanged, together with both transaction
                // results.
                handler.post(new EpisodeRowUpdater(owner, first, second, episode, callback, states));
                return;
            }
            default: {
                // A ClassCastException is thrown here if a boolean[] was passed with a non-zero
                // flag.
                View view = (View) this.view;
                AnimeStore adHelper = owner.adHelper;
                // The episode id and the owner's settings are read on this worker thread, before
                // the transaction starts.
                int id = episode.getId();
                int maxEpisodes = owner.maxEpisodes;
                boolean isPremium = owner.isPremium;
                Objects.requireNonNull(adHelper);
                boolean[] result = {false};
                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.executeTransaction(new EpisodeArtworkUpdate(adHelper, id, maxEpisodes, isPremium, episode, result));
                } catch (Throwable e) {
                    if (realm != null) {
                        try {
                            realm.close();
                        } catch (Throwable e2) {
                            e.addSuppressed(e2);
                        }
                    }
                    throw e;
                }
                realm.close();
                // Only this single result decides what SeenUpdater is told, along with the
                // original View.
                boolean updated = result[0];
                handler.post(new SeenUpdater(owner, updated, episode, callback, view));
                return;
            }
        }
    }
}
