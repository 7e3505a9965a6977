/*
 * Runs a single AnimeFavoriteSync transaction for the entry and flag on the default Realm of the
 * thread that calls run, then closes that Realm. The caller picks the thread.
 */
package app.ui;

import io.realm.Realm;

import java.util.Objects;

import app.model.AnimeEntry;
import app.episodes.AnimeFavoriteSync;
import app.episodes.AnimeStore;

public final class RealmSaveRunnable implements Runnable {
    public final RecentAdapter owner;
    public final AnimeEntry item;
    public final boolean flag;

    public RealmSaveRunnable(RecentAdapter owner, AnimeEntry item, boolean flag) {
        this.owner = owner;
        this.item = item;
        this.flag = flag;
    }

    @Override
    public final void run() {
        final RecentAdapter recentAdapter = owner;
        final AnimeStore helper = recentAdapter.helper;

        // A RecentAdapter whose helper is unset fails here, before any Realm instance is opened.
        Objects.requireNonNull(helper);
        final Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new AnimeFavoriteSync(helper, item, flag));
        }
        catch (Throwable error) {
            // The Realm is closed before the error is rethrown. A close failure is attached as
            // suppressed, so the transaction's error stays primary.
            if (realm != null) {
                try {
                    realm.close();
                }
                catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
            }
            throw error;
        }
        // Closed here on success, so the instance is closed once on either path.
        realm.close();
    }
}
