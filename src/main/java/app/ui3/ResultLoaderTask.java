/*
 * Builds an AnimeDetails for the fragment's animeId and posts a DetailBinder with it to the
 * supplied handler. When the fragment came from the main page, the details are filled inside a
 * Realm transaction by AnimeDetailsTransaction using the store, local flag, JSON and index.
 * Otherwise setLocalOrJson fills them directly without Realm.
 */
package app.ui3;

import android.os.Handler;

import java.util.Objects;

import org.json.JSONObject;

import app.episodes.AnimeDetailsTransaction;
import app.episodes.AnimeStore;
import app.model.AnimeDetails;
import io.realm.Realm;

public final class ResultLoaderTask implements Runnable {
    public final AnimeDetailFragment activity;
    public final int[] indexHolder;
    public final boolean useLocal;
    public final JSONObject json;
    public final Handler handler;

    public ResultLoaderTask(AnimeDetailFragment activity, int[] indexHolder, boolean useLocal, JSONObject json, Handler handler) {
        this.activity = activity;
        this.indexHolder = indexHolder;
        this.useLocal = useLocal;
        this.json = json;
        this.handler = handler;
    }

    @Override
    public final void run() {
        AnimeDetailFragment fragment = this.activity;
        int[] indexes = this.indexHolder;
        boolean local = this.useLocal;
        JSONObject data = this.json;
        Handler postHandler = this.handler;
        AnimeStore store = fragment.storage;
        boolean fromMain = fragment.fromMainPage;
        int animeId = fragment.animeId;
        // Only indexHolder[0] is read, once at the start of run, so later changes to it do not
        // affect this run.
        int index = indexes[0];
        // A null storage throws NullPointerException here in both branches, even though only the
        // Realm branch uses it.
        Objects.requireNonNull(store);
        AnimeDetails details = new AnimeDetails();
        if (fromMain) {
            Realm realm = Realm.getDefaultInstance();

            // This mirrors try-with-resources. On failure the realm is closed, any close error is
            // attached as suppressed, and the original error is rethrown, so nothing is posted. On
            // success the realm is closed below.
            try {
                realm.executeTransaction(new AnimeDetailsTransaction(store, animeId, details, local, data, index));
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
        } else {
            details.setLocalOrJson(false, null, local, data, index, animeId);
        }

        // Posting makes DetailBinder run on the handler's looper thread, not the thread executing
        // this task.
        postHandler.post(new DetailBinder(fragment, details, local, data));
    }
}
