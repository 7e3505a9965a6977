package app.episodes;

import io.realm.Realm;

import app.model.AnimeEntry;

/**
 * Realm transaction that sets the seen state of the stored episode with the entry's id and
 * sends the new state.
 */
public final class AnimeFavoriteUpdate implements Realm.Transaction {

    public final AnimeStore repository;
    public final AnimeEntry animeEntry;
    public final boolean favorite;

    public AnimeFavoriteUpdate(AnimeStore repository, AnimeEntry animeEntry, boolean favorite) {
        this.repository = repository;
        this.animeEntry = animeEntry;
        this.favorite = favorite;
    }

    @Override
    public void execute(Realm realm) {
        // The favorite value becomes the episode's seen state. The record with the entry's id is
        // looked up, not created.
        repository.markEpisodeChecked(
            repository.findEpisode(
                realm,
                animeEntry.getId()),
            favorite);

        // Sent after the local change, within the same transaction.
        repository.sendWatchedUpdate(
            animeEntry.getId(),
            favorite);
    }

}
