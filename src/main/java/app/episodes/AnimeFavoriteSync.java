package app.episodes;

import io.realm.Realm;

import app.model.AnimeCursor;
import app.model.AnimeEntry;
import app.settings.PreferenceStore;

/**
 * Realm transaction that sets the favorite state of the stored anime (and its MAL id when one
 * is known), records the change in the preferences and sends the new state.
 */
public final class AnimeFavoriteSync implements Realm.Transaction {

    public final AnimeStore repository;
    public final AnimeEntry animeEntry;
    public final boolean favorite;

    public AnimeFavoriteSync(AnimeStore repository, AnimeEntry animeEntry, boolean favorite) {
        this.repository = repository;
        this.animeEntry = animeEntry;
        this.favorite = favorite;
    }

    @Override
    public void execute(Realm realm) {
        // Looked up by the entry's anime id, not by its own id.
        AnimeCursor anime = repository.findAnime(realm, animeEntry.getAnimeId());
        if (anime != null) {
            anime.setFavorite(favorite);
            // The preferences and MAL id change only for a stored anime. A MAL id of zero or less
            // keeps the stored one.
            new PreferenceStore(repository.context).moveLastToResponse(1);
            if (animeEntry.getMalId() > 0) anime.setMalId(animeEntry.getMalId());
        }

        // Sent even when no anime is stored.
        repository.sendStatusUpdate(animeEntry.getAnimeId(), favorite, 1);
    }

}
