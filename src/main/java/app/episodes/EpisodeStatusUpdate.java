package app.episodes;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

import io.realm.Realm;

import app.model.EpisodeProgress;

/**
 * Shared implementation of two callbacks; the meaning of the stored object depends on which
 * callback is used:
 * <ul>
 *   <li>{@link ListenerSet.Event} - forwards an analytics event</li>
 *   <li>{@link Realm.Transaction} - marks a stored episode as not seen</li>
 * </ul>
 */
public final class EpisodeStatusUpdate implements Realm.Transaction, ListenerSet.Event {

    // Used for all implementations
    public final Object repository;
    /**
     * In the transaction, the episode record id. In the event, a value passed on unchanged.
     */
    public final int id;

    public EpisodeStatusUpdate(Object repository, int id) {
        this.repository = repository;
        this.id = id;
    }

    //===== Implementation of Realm.Transaction =====

    /**
     * Marks the stored episode with the given id as not seen, if it is stored.
     *
     * @param realm The Realm instance used to perform the database operation
     */
    @Override
    public void execute(Realm realm) {
        AnimeStore repository = (AnimeStore) this.repository;
        // A missing record leaves storage unchanged. Unlike the toggle transactions, no update is
        // sent.
        EpisodeProgress flags = repository.findEpisode(realm, id);
        if (flags != null) repository.markEpisodeChecked(flags, false);
    }

    //===== Implementation of Event =====

    /**
     * Forwards the stored event data to the given listener.
     *
     * @param listener The analytics listener that will receive the event details
     */
    @Override
    public void invoke(Object listener) {
        // repository must hold an EventTime here.
        ((AnalyticsListener) listener).onPlaybackStateChanged(
            (AnalyticsListener.EventTime) repository,
            id);
    }

}
