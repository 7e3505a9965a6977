/*
 * Performs one of two Realm jobs, chosen by the kind given at construction. Each job opens the
 * default Realm on the running thread and closes it whether the work succeeds or fails. Kind 0
 * takes a RecentAdapter and an AnimeEntry and runs an AnimeFavoriteUpdate transaction with the
 * flag. Any other kind takes an AnimeDetailFragment and a Handler. It loads a list of boolean
 * states for the fragment's anime id, then posts a DetailStateTask with that list and the flag to
 * the handler.
 */
package app.ui;

import android.os.Handler;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import app.model.AnimeEntry;
import app.episodes.AnimeFavoriteUpdate;
import app.episodes.AnimeStateLoader;
import app.episodes.AnimeStore;
import app.ui3.AnimeDetailFragment;
import app.ui3.DetailStateTask;

public final class RealmTaskRunnable implements Runnable {
    public final int actionKind;
    public final Object owner;
    public final Object target;
    /**
     * Kind 0 passes this flag to AnimeFavoriteUpdate; other kinds forward it to DetailStateTask.
     */
    public final boolean flag;

    public RealmTaskRunnable(Object owner, Object target, boolean flag, int actionKind) {
        this.actionKind = actionKind;
        this.owner = owner;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.actionKind) {
            case 0:
                final RecentAdapter recentAdapter = (RecentAdapter) this.owner;
                final AnimeEntry animeEntry = (AnimeEntry) this.target;
                final boolean favorite = this.flag;
                final AnimeStore helper = recentAdapter.helper;

                // A missing helper fails before the Realm is opened.
                Objects.requireNonNull(helper);
                final Realm realm = Realm.getDefaultInstance();
                try {
                    realm.executeTransaction(new AnimeFavoriteUpdate(helper, animeEntry, favorite));
                }
                catch (Throwable error) {
                    // The Realm is closed before rethrowing, and a close failure is attached as
                    // suppressed to the original error.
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
                realm.close();
                return;
            // Every kind other than 0 treats owner as an AnimeDetailFragment and target as a
            // Handler.
            default:
                final AnimeDetailFragment detailFragment = (AnimeDetailFragment) this.owner;
                final Handler handler = (Handler) this.target;
                final boolean validate = this.flag;
                // The storage and anime id are read on the worker thread before the transaction
                // starts.
                final AnimeStore storage = detailFragment.storage;
                final int animeId = detailFragment.animeId;
                Objects.requireNonNull(storage);
                // Starts with five false slots, so a loader that writes nothing still yields five
                // false values. The AtomicReference lets the transaction object fill or replace
                // the list.
                final AtomicReference<ArrayList<Boolean>> atomicReference = new AtomicReference<ArrayList<Boolean>>(new ArrayList<Boolean>(Arrays.asList(false, false, false, false, false)));
                final Realm stateRealm = Realm.getDefaultInstance();
                try {
                    stateRealm.executeTransaction(new AnimeStateLoader(storage, animeId, atomicReference));
                }
                catch (Throwable error) {
                    if (stateRealm != null) {
                        try {
                            stateRealm.close();
                        }
                        catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
                stateRealm.close();
                // The list holds plain Booleans, not Realm objects, so it can still be read after
                // the Realm is closed.
                final ArrayList<Boolean> o = atomicReference.get();
                // The handler decides which thread the fragment receives its states on, along with
                // the flag.
                handler.post(new DetailStateTask((AnimeDetailFragment) detailFragment,(ArrayList<Boolean>) o, validate));
        }
    }
}
