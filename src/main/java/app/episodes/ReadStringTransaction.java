/*
 * Copies the genres column of the anime with the given id into output[0], leaving it unchanged
 * when no row matches.
 */
package app.episodes;

import app.model.AnimeCursor;

import io.realm.Realm;

/** Reads a single string column from the anime row by id. */
public final class ReadStringTransaction implements Realm.Transaction {
    public final AnimeStore store;
    public final int id;
    /**
     * One-element holder that the caller reads after executeTransaction returns.
     */
    public final String[] output;

    public ReadStringTransaction(AnimeStore store, int id, String[] output) {
        this.store = store;
        this.id = id;
        this.output = output;
    }

    @Override
    public void execute(Realm realm) {
        AnimeCursor anime = store.findAnime(realm, id);
        if (anime != null) {
            output[0] = anime.getGenres();
        }
    }
}
