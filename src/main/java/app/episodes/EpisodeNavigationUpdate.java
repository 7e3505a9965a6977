/*
 * Toggles one episode's stored seen state inside a Realm write, sends the new state, then reads
 * the preferences to decide the navigation hints and publishes them through the shared
 * AtomicReference. Callers should read the reference only after the transaction has run, since it
 * is set only as the last step of execute.
 */
package app.episodes;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.model.Episode;
import app.model.EpisodeProgress;
import app.settings.PreferenceStore;

/**
 * Realm transaction that toggles the seen state of an episode and works out the navigation that
 * follows. The result list holds the new seen state, whether the next-episode option is shown,
 * whether the neighbouring episode is still unseen, and the updated position.
 */
public final class EpisodeNavigationUpdate implements Realm.Transaction {

    public final AnimeStore repository;
    public final int animeId;
    public final int cache;
    public final boolean seen;
    public final Episode episode;
    public final AtomicReference<ArrayList<Boolean>> flags;
    public final boolean forward;
    public final int mode;
    public final List<Episode> episodes;

    public EpisodeNavigationUpdate(
        AnimeStore repository,
        int animeId,
        int cache,
        boolean seen,
        Episode episode,
        AtomicReference<ArrayList<Boolean>> flags,
        boolean forward,
        int mode,
        List<Episode> episodes) {
        this.repository = repository;
        this.animeId = animeId;
        this.cache = cache;
        this.seen = seen;
        this.episode = episode;
        this.flags = flags;
        this.forward = forward;
        this.mode = mode;
        this.episodes = episodes;
    }

    @Override
    public void execute(Realm realm) {
        boolean localPlay = this.seen;
        AtomicReference<ArrayList<Boolean>> flags = this.flags;
        int mode = this.mode;

        EpisodeProgress seenFlags = repository.findEpisode(realm, animeId);

        boolean seenFlag;
        boolean showNextOption = true;
        boolean showPreviousOption = false;

        // New seen state: with cache > 0 and local play, an episode shown as seen but stored as
        // unseen becomes unseen (true, false gives false); otherwise the stored state is inverted.
        // Without local play the episode's own state is inverted, and with cache <= 0 the stored
        // state is.
        if (cache > 0) {
            if (localPlay) {
                if (episode.getSeen() && !seenFlags.isSeen()) {
                    seenFlag = !episode.getSeen();
                } else {
                    seenFlag = !seenFlags.isSeen();
                }
            } else {
                seenFlag = !episode.getSeen();
            }
        } else {
            seenFlag = !seenFlags.isSeen();
        }

        repository.markEpisodeChecked(seenFlags, seenFlag);
        repository.sendWatchedUpdate(animeId, seenFlag);

        PreferenceStore preferenceStore = new PreferenceStore(repository.context);

        ArrayList<String> session = preferenceStore.getSessionInfo();
        // Automatic mode applies when consumeFirstTime(1) returns anything but 1, or when
        // automatic seen is enabled; it hides the next-episode option.
        boolean automatic = (preferenceStore.consumeFirstTime(1) != 1
            || preferenceStore.isAutomaticSeen());

        if (automatic) {
            showNextOption = false;
            if (Integer.parseInt(session.get(0)) == 0
                && seenFlag
                && !episode.getName().equals("1")
                && !episode.getName().equals("0")
                && episodes.size() > 1) {
                // Example: mode 2, forward, 5 episodes gives mode 3, and 3 < 4 holds, so the hint
                // is set only if episode 3 is unseen or has no record; the last index never
                // qualifies.
                if (forward) mode = mode + 1;
                else mode = mode - 1;
                showPreviousOption = mode < episodes.size() - 1
                    && mode >= 0
                    && isUnseen(repository.findEpisode(
                    realm, episodes.get(mode).getId()));
            }
        }

        ArrayList<Object> result = new ArrayList<>();
        result.add(seenFlag);
        result.add(showNextOption);
        result.add(showPreviousOption);
        result.add(mode);

        // The list is typed as Boolean but index 3 holds an Integer, so readers must cast that
        // element themselves.
        flags.set((ArrayList<Boolean>) (ArrayList<?>) result);
    }

    private static boolean isUnseen(EpisodeProgress progress) {
        return progress == null || !progress.isSeen();
    }

}
