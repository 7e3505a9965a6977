/*
 * Runs as a write transaction over one anime row. It reads a flag, writes its inverse, records the
 * change via moveLastToResponse(1) and calls sendStatusUpdate before returning.
 */
package app.episodes;

import app.model.AnimeCursor;
import app.settings.PreferenceStore;

import io.realm.Realm;

/**
 * Toggles a single boolean flag on one anime (favorite/follow/watch_after/seen),
 * sends the new value through {@link AnimeStore#sendStatusUpdate} and publishes
 * it (1 or 0) through the single-element result array.
 */
public final class ToggleStateTransaction implements Realm.Transaction {
    public final AnimeStore store;
    public final int id;
    public final int action;
    public final int[] result;

    public ToggleStateTransaction(AnimeStore store, int id, int action, int[] result) {
        this.store = store;
        this.id = id;
        this.action = action;
        this.result = result;
    }

    @Override
    public void execute(Realm realm) {
        AnimeCursor anime = store.findAnime(realm, id);
        // A missing row returns early, leaving result[0] unchanged and sending nothing.
        if (anime == null) return;
        PreferenceStore preferences = new PreferenceStore(store.context);
        // For an action outside 1 to 4, no flag changes, yet newState false is still sent with
        // that action and result[0] becomes 0. Example: a favorite row with action 1 becomes not
        // favorite, sends state 0 and sets result[0] to 0.
        boolean newState = false;
        if (action == 1) {
            newState = !anime.isFavorite();
            anime.setFavorite(newState);
        } else if (action == 2) {
            newState = !anime.isFollow();
            anime.setFollow(newState);
        } else if (action == 3) {
            newState = !anime.isWatchAfter();
            anime.setWatchAfter(newState);
        } else if (action == 4) {
            newState = !anime.isSeen();
            anime.setSeen(newState);
        }
        preferences.moveLastToResponse(1);
        store.sendStatusUpdate(id, newState, action);
        result[0] = newState ? 1 : 0;
    }
}
