/*
 * Runs as a write transaction that clears one list flag of an anime or changes its dropped mark,
 * then calls moveLastToResponse(1).
 */
package app.episodes;

import app.model.AnimeCursor;
import app.settings.PreferenceStore;

import io.realm.Realm;

/**
 * Clears one list flag of an anime, or changes its dropped mark.
 */
public final class FlagUpdateTransaction implements Realm.Transaction {
    public final AnimeStore store;
    public final int id;
    public final int action;
    public final boolean enabled;
    public final boolean keepOpen;

    public FlagUpdateTransaction(AnimeStore store, int id, int action, boolean keepOpen) {
        this.store = store;
        this.id = id;
        this.action = action;
        // enabled is always false, so actions 1 to 4 can only clear their flag, never set it.
        this.enabled = false;
        this.keepOpen = keepOpen;
    }

    @Override
    public void execute(Realm realm) {
        AnimeCursor anime = store.findAnime(realm, id);
        if (anime == null) return;
        PreferenceStore preferences = new PreferenceStore(store.context);
        if (action == 1) {
            anime.setFavorite(enabled);
        } else if (action == 2) {
            anime.setFollow(enabled);
        } else if (action == 3) {
            anime.setWatchAfter(enabled);
        } else if (action == 4) {
            anime.setSeen(enabled);
        } else if (action == 6) {
            anime.setDropped(-1);
        }
        // keepOpen sets dropped to 1 for any action up to 4, including 0 or negatives. With action
        // 6 it is ignored.
        if (keepOpen && action <= 4) {
            anime.setDropped(1);
        }
        preferences.moveLastToResponse(1);
    }
}
