package app.episodes;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;

import io.realm.Realm;

import java.util.ArrayList;

import app.model.AnimeEntry;

/**
 * Shared implementation of two callbacks; the meaning of the stored objects depends on which
 * callback is used:
 * <ul>
 *   <li>{@link ListenerSet.Event} - forwards an analytics event, chosen by {@code type}</li>
 *   <li>{@link Realm.Transaction} - saves an anime and reads its episode's seen state</li>
 * </ul>
 */
public final class ProgressUpdate implements Realm.Transaction, ListenerSet.Event {

    // Used for all implementations
    public final Object repository;
    /**
     * For the transaction, the fields hold the store, a Boolean list and an AnimeEntry. For
     * events, they hold the event data.
     */
    public final Object flags;
    public final Object animeEntry;

    // For Event implementation
    public final int type;

    public ProgressUpdate(Object repository, Object flags, Object animeEntry, int type) {
        this.type = type;
        this.repository = repository;
        this.flags = flags;
        this.animeEntry = animeEntry;
    }

    //===== Implementation of Realm.Transaction =====

    /**
     * Saves the anime of the entry and stores the result at index 0 of the list, then fetches or
     * creates the episode record and stores its seen state at index 1.
     *
     * @param realm The Realm instance in which the transaction is executed.
     */
    @Override
    public void execute(Realm realm) {
        AnimeStore repository = (AnimeStore) this.repository;
        // The list must already hold two entries, because set replaces and never appends.
        ArrayList<Boolean> flags = (ArrayList<Boolean>) this.flags;
        AnimeEntry animeEntry = (AnimeEntry) this.animeEntry;

        // Index 0 receives the result of saveAnime. ext is passed before extCover.
        flags.set(0,
            repository.saveAnime(
                realm,
                animeEntry.getAnimeId(),
                animeEntry.getName(),
                animeEntry.getExt(),
                animeEntry.getExtCover()
            ));

        // The record is keyed by the entry's own id and created when missing, so this step also
        // writes.
        flags.set(1,
            repository.getOrCreateEpisode(
                realm,
                animeEntry.getId(),
                animeEntry.getAnimeId(),
                animeEntry.getName()
            ).isSeen());
    }

    //===== Implementation of Event =====

    /**
     * Forwards the stored event data to the given listener.
     *
     * @param listener The analytics listener that will receive the event details
     */
    @Override
    public void invoke(Object listener) {
        // Every type other than 1 takes the Format and DecoderReuseEvaluation path, so the fields
        // must be built with matching types.
        switch (type) {
            case 1:
                ((AnalyticsListener) listener).onLoadStarted((AnalyticsListener.EventTime) repository,
                    (LoadEventInfo) flags,
                    (MediaLoadData) animeEntry);
                break;
            default:
                ((AnalyticsListener) listener).onVideoInputFormatChanged((AnalyticsListener.EventTime) repository,
                    (Format) flags,
                    (DecoderReuseEvaluation) animeEntry);
                break;
        }
    }

}
