package app.episodes;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import app.model.Episode;

/**
 * Realm transaction that does the work of {@link EpisodeSeenUpdate} for a list of episodes.
 * Every episode whose stored record is seen (and which passes the session/specials check) is
 * marked as seen in the list, and newly seen ones are counted.
 */
public final class EpisodeListSeenUpdate implements Realm.Transaction {

    public final AnimeStore repository;
    public final List<Episode> episodes;
    public final int animeId;
    public final ArrayList<String> sessionInfo;
    public final boolean countSpecials;
    public final int[] newlySeenCount;

    public EpisodeListSeenUpdate(
        AnimeStore repository,
        List<Episode> episodes,
        int animeId,
        ArrayList<String> sessionInfo,
        boolean countSpecials,
        int[] newlySeenCount) {
        this.repository = repository;
        this.episodes = episodes;
        this.animeId = animeId;
        this.sessionInfo = sessionInfo;
        this.countSpecials = countSpecials;
        this.newlySeenCount = newlySeenCount;
    }

    @Override
    public void execute(Realm realm) {
        // Each record is fetched or created, so an empty list makes no writes.
        for (int i = 0; i < episodes.size(); i++) {
            // sessionInfo.get(0) must parse as an integer. It is read only after a record is found
            // seen, so a list with no seen records never reads it.
            if (repository.getOrCreateEpisode(
                realm,
                episodes.get(i).getId(),
                animeId,
                episodes.get(i).getName()).isSeen()
                && (Integer.parseInt(sessionInfo.get(0)) == 0 || countSpecials)) {
                // The count only grows from its initial value. Episodes that are already seen are
                // set again without counting.
                if (!episodes.get(i).getSeen()) newlySeenCount[0]++;
                episodes.get(i).setSeen(true);
            }
        }
    }

}
