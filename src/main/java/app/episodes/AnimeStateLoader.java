package app.episodes;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.model.AnimeCursor;

/**
 * Shared implementation of two callbacks; the meaning of the stored objects depends on which
 * callback is used:
 * <ul>
 *   <li>{@link ListenerSet.Event} - forwards a media item transition event</li>
 *   <li>{@link Realm.Transaction} - mode 0 loads the anime list into an array slot, any other
 *   mode loads the flags of the stored anime into an {@link AtomicReference}</li>
 * </ul>
 */
public final class AnimeStateLoader implements Realm.Transaction, ListenerSet.Event {

    // Used for all implementations
    public final Object repository;
    /**
     * An ArrayList array in mode 0, an AtomicReference in other modes, or a MediaItem for events.
     */
    public final Object holder;
    public final int animeId;

    // Mode of the transaction
    public final int eventType;

    public AnimeStateLoader(Object repository, Object holder, int id, int eventType) {
        this.eventType = eventType;
        this.repository = repository;
        this.holder = holder;
        animeId = id;
    }

    /**
     * Always selects the flags mode.
     */
    public AnimeStateLoader(AnimeStore repository, int animeId, AtomicReference<ArrayList<Boolean>> holder) {
        eventType = 1;
        this.repository = repository;
        this.animeId = animeId;
        this.holder = holder;
    }

    //===== Implementation of Realm.Transaction =====

    /**
     * Loads anime information from the database into the stored holder.
     *
     * @param realm The Realm instance used to access the database
     */
    @Override
    public void execute(Realm realm) {

        switch (eventType) {
            case 0: {
                AnimeStore repository = (AnimeStore) this.repository;
                ArrayList[] holder = (ArrayList[]) this.holder;
                // Only slot 0 is written, so the array needs at least one element.
                holder[0] = repository.getAnimeList(realm, animeId, false);
                break;
            }
            default: {
                AnimeStore repository = (AnimeStore) this.repository;
                AtomicReference<ArrayList<Boolean>> flagsRef = (AtomicReference<ArrayList<Boolean>>) holder;
                AnimeCursor anime = repository.findAnime(realm, animeId);
                // When the anime is not stored, the reference keeps its previous value.
                if (anime != null) {
                    // Index 0 is always true and marks that the anime was found. Indices 1 to 4
                    // are favorite, follow, watch-after and seen.
                    ArrayList<Boolean> flags = new ArrayList<>(
                        Arrays.asList(true, anime.isFavorite(), anime.isFollow(), anime.isWatchAfter(), anime.isSeen()));
                    flagsRef.set(flags);
                }
                break;
            }
        }
    }

    //===== Implementation of Event =====

    /**
     * Forwards the stored event data to the given listener.
     *
     * @param listener The analytics listener that will process the event
     */
    @Override
    public void invoke(Object listener) {
        // repository must hold an EventTime and holder a MediaItem.
        ((AnalyticsListener) listener).onMediaItemTransition((AnalyticsListener.EventTime) repository,
            (MediaItem) holder,
            animeId);
    }

}
