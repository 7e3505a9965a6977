package app.episodes;

import aplicaciones.paleta.legionanimexs.models.EpisodeExpandable;

import io.realm.Realm;

/**
 * Realm transaction that fetches or creates the stored record of one episode. When that record
 * is seen and either the count is zero or specials are counted, the output flags are set;
 * {@code newlySeen} only when the episode was not marked as seen before.
 */
public final class EpisodeSeenUpdate implements Realm.Transaction {

    public final AnimeStore repository;
    public final EpisodeExpandable episode;
    public final int animeId;
    public final int positionOrCount;
    public final boolean countSpecials;
    public final boolean[] newlySeen;
    public final boolean[] changed;

    public EpisodeSeenUpdate(
        AnimeStore repository,
        EpisodeExpandable episode,
        int animeId,
        int positionOrCount,
        boolean countSpecials,
        boolean[] newlySeen,
        boolean[] changed) {
        this.repository = repository;
        this.episode = episode;
        this.animeId = animeId;
        this.positionOrCount = positionOrCount;
        this.countSpecials = countSpecials;
        this.newlySeen = newlySeen;
        this.changed = changed;
    }

    @Override
    public void execute(Realm realm) {
        // The record is created when missing, so this can write even when no flag is set. A
        // non-zero positionOrCount with countSpecials false never flags anything.
        if (repository.getOrCreateEpisode(
                realm,
                episode.getId(),
                animeId,
                episode.getName()).isSeen()
            && (positionOrCount == 0 || countSpecials)) {
            // Both flags are only ever set to true, never cleared. newlySeen also needs the
            // episode object to be unseen so far.
            if (!episode.getSeen()) newlySeen[0] = true;
            changed[0] = true;
        }
    }

}
