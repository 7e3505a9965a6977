package app.episodes;

import java.util.ArrayList;

import io.realm.Realm;

import app.model.AnimeCursor;
import app.model.EpisodeProgress;
import app.settings.PreferenceStore;

/**
 * Realm transaction with two modes.
 * <p>
 * Mode 0 copies the first four values of the list onto the stored anime (favorite, follow,
 * watch-after and seen) and records the change in the preferences.
 * <p>
 * Any other mode toggles the seen state of the stored episode, sends the new state and writes
 * the outcome back into the list.
 */
public final class SeenFlagsUpdate implements Realm.Transaction {

    public final AnimeStore repository;
    public final int animeId;
    public final ArrayList<Boolean> flags;
    public final int mode;

    public SeenFlagsUpdate(AnimeStore repository, int animeId, ArrayList<Boolean> flags, int mode) {
        this.mode = mode;
        this.repository = repository;
        this.animeId = animeId;
        this.flags = flags;
    }

    @Override
    public void execute(Realm realm) {
        // Mode 0 reads list indices 0 to 3. Any other mode writes indices 0 to 2, so the list must
        // already hold at least three entries.
        switch (mode) {
            case 0: {
                AnimeCursor anime = repository.findAnime(realm, animeId);
                if (anime != null) {
                    anime.setFavorite(flags.get(0));
                    anime.setFollow(flags.get(1));
                    anime.setWatchAfter(flags.get(2));
                    anime.setSeen(flags.get(3));
                    // The preferences change only when the anime is stored. A missing anime leaves
                    // the list and preferences untouched.
                    new PreferenceStore(repository.context).moveLastToResponse(1);
                }
                return;
            }
            default: {
                EpisodeProgress seenFlags = repository.findEpisode(realm, animeId);
                if (seenFlags != null) {
                    // Index 0 records that the episode record was found. When it is missing, the
                    // list stays as passed.
                    flags.set(0, Boolean.TRUE);
                    // consumeFirstTime runs only for an unseen episode, since && short-circuits.
                    // Index 1 is set only when it returns 1.
                    if (!seenFlags.isSeen() && new PreferenceStore(repository.context).consumeFirstTime(1) == 1) {
                        flags.set(1, Boolean.TRUE);
                    }
                    // The new state is the stored one inverted, read before markEpisodeChecked
                    // changes it.
                    boolean seen = !seenFlags.isSeen();
                    repository.markEpisodeChecked(seenFlags, seen);
                    repository.sendWatchedUpdate(animeId, seen);
                    flags.set(2, seen);
                }
                return;
            }
        }
    }
}
