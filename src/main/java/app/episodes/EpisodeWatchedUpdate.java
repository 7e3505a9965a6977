package app.episodes;

import io.realm.Realm;

import app.model.Episode;

/**
 * Realm transaction that fetches or creates the stored record of one episode and sets its
 * seen state.
 */
public final class EpisodeWatchedUpdate implements Realm.Transaction {

    public final AnimeStore repository;
    public final Episode episode;
    public final int animeId;
    public final boolean seen;

    public EpisodeWatchedUpdate(AnimeStore repository, Episode episode, int animeId, boolean seen) {
        this.repository = repository;
        this.episode = episode;
        this.animeId = animeId;
        this.seen = seen;
    }

    @Override
    public void execute(Realm realm) {
        // The record is created when missing, so the state is always written.
        repository.markEpisodeChecked(
            repository.getOrCreateEpisode(
                realm,
                episode.getId(),
                animeId,
                episode.getName()),
            seen);
    }

}
