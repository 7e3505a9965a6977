/*
 * Decides, inside one write transaction, whether an episode should be marked watched, and reports
 * the outcome in result[0]. The codes are 1 already checked, 2 auto-marked, 3 unchecked with
 * notify false, and 4 unchecked with notify true. Marking goes through
 * AnimeStore.markEpisodeChecked and sendWatchedUpdate.
 */
package app.episodes;

import app.model.Episode;
import app.model.EpisodeProgress;
import app.settings.PreferenceStore;
import setup.AppSetup;

import io.realm.Realm;

/**
 * Marks a single episode as checked when needed and publishes the outcome
 * (1 to 4) through the single-element result array.
 */
public final class EpisodeCheckTransaction implements Realm.Transaction {
    public final AnimeStore store;
    public final int id;
    public final int[] result;
    public final int type;
    public final String title;
    public final int position;
    public final boolean notify;

    public EpisodeCheckTransaction(AnimeStore store, int id, int[] result, int type, String title, int position, boolean notify) {
        this.store = store;
        this.id = id;
        this.result = result;
        this.type = type;
        this.title = title;
        this.position = position;
        this.notify = notify;
    }

    @Override
    public void execute(Realm realm) {
        // A non-positive id or a missing context returns early and leaves result[0] as the caller
        // set it.
        if (id <= 0 || store.context == null) return;
        EpisodeProgress episode = store.findEpisode(realm, id);
        PreferenceStore preferences = new PreferenceStore(store.context);
        if (episode != null && episode.isChecked()) {
            result[0] = 1;
            AppSetup utils = new AppSetup();
            long checkedAt = episode.getCheckedAt();
            // A checked episode stamped more than one day ago is restamped and resent. One never
            // stamped (checkedAt 0) is stamped without a server call. A recent stamp changes
            // nothing.
            if (checkedAt > 0 && utils.hasElapsed(episode.getCheckedAt(), 1, "días")) {
                store.markEpisodeChecked(episode, true);
                store.sendWatchedUpdate(id, true);
            } else if (checkedAt == 0) {
                store.markEpisodeChecked(episode, true);
            }
        } else if (preferences.isAutomaticSeen() && type != 1) {
            EpisodeProgress existing;
            // A row that exists but is unchecked is looked up again. A missing one is created with
            // position as its season and title as its name.
            if (episode != null) {
                existing = store.findEpisode(realm, id);
            } else {
                Episode newEpisode = new Episode(id, title, "", 0);
                existing = store.getOrCreateEpisode(realm, newEpisode.getId(), position, newEpisode.getName());
            }
            store.markEpisodeChecked(existing, true);
            store.sendWatchedUpdate(id, true);
            result[0] = 2;
        } else if (!notify) {
            result[0] = 3;
        } else {
            result[0] = 4;
        }
    }
}
