package app.episodes;

import android.view.Menu;

import androidx.appcompat.widget.SearchView;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import app.model.AnimeCursor;
import app.model.EpisodeProgress;
import app.model.WatchStatus;
import app.settings.JsonResponse;
import app.ui3.FavoritesFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared implementation of several callbacks; the meaning of the two stored objects depends on
 * which callback is used:
 * <ul>
 *   <li>{@link Realm.Transaction} - exports the stored watch states to a {@link JsonResponse}</li>
 *   <li>{@link SearchView.OnCloseListener} - shows the other menu items again</li>
 *   <li>{@link SynchronizationGuard.CriticalSection} - runs an {@link Uploader} step</li>
 *   <li>{@link ListenerSet.Event} - forwards an analytics event, chosen by {@code eventType}</li>
 * </ul>
 */
public final class SeenEntriesExport implements Realm.Transaction, SearchView.OnCloseListener,
        SynchronizationGuard.CriticalSection, ListenerSet.Event {

    // Used for all implementations
    public final Object target;
    /**
     * target and argument are cast to different types in each callback. A wrong pair fails with
     * ClassCastException only when that callback runs.
     */
    public final Object argument;

    // For Event implementation
    public final int eventType;

    public SeenEntriesExport(Object target, Object argument, int eventType) {
        this.eventType = eventType;
        this.target = target;
        this.argument = argument;
    }

    //===== Implementation of Realm.Transaction =====

    /**
     * Collects every anime that is a favorite, followed, marked as watch-after or seen, and every
     * seen episode record, converts each to a {@link WatchStatus} JSON object and passes the list
     * to the response together with 1 if anything was added, else 0.
     *
     * @param realm The Realm instance used to perform the queries.
     */
    @Override
    public void execute(Realm realm) {
        // Stays 0 only when no object was added, for example when both queries find nothing.
        int success = 0;
        JsonResponse response = (JsonResponse) argument;
        Gson gson = new Gson();
        JSONObject jsonObject;
        ArrayList<JSONObject> favorites = new ArrayList<>();

        // Anime with any of the four flags set
        RealmResults<AnimeCursor> result = realm.where(AnimeCursor.class).beginGroup()
                .equalTo("favorite", true).or().equalTo("follow", true).or()
                .equalTo("watch_after", true).or().equalTo("seen", true)
                .endGroup().findAll();
        int i;
        for (i = 0; i < result.size(); i++) {
            AnimeCursor anime = (AnimeCursor) result.get(i);
            // Null rows are skipped.
            if (anime != null) {
                // Anime entries use type 1 with the fifth flag false. Episode entries below use
                // type 2 with only that flag true.
                String json = gson.toJson(new WatchStatus(
                    anime.getId(),
                    anime.isFavorite(),
                    anime.isFollow(),
                    anime.isWatchAfter(),
                    anime.isSeen(),
                    false,
                    1));
                // A conversion failure drops only that entry. The stack trace is printed and the
                // loop continues.
                try {
                    jsonObject = new JSONObject(json);
                    favorites.add(jsonObject);
                    success = 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Seen episode records are added after all anime, so the anime come first in the list.
        RealmResults<EpisodeProgress> seenResult = realm.where(EpisodeProgress.class).equalTo("seen", true).findAll();
        for (i = 0; i < seenResult.size(); i++) {
            // Despite the name, this is an EpisodeProgress record, and its id is the episode record's id.
            EpisodeProgress anime = (EpisodeProgress) seenResult.get(i);
            if (anime != null) {
                String json = gson.toJson(new WatchStatus(
                    anime.getId(),
                    false,
                    false,
                    false,
                    false,
                    true,
                    2));
                try {
                    jsonObject = new JSONObject(json);
                    favorites.add(jsonObject);
                    success = 1;
                } catch (JSONException ignore) {}
            }
        }

        // Always called exactly once, including with an empty list and 0.
        response.fillResponse(success, favorites);
    }

    //===== Implementation of SearchView.OnCloseListener =====
    /**
     * Shows the other menu items again when the search view is closed.
     *
     * @return {@code false} so that the default close behavior still runs.
     */
    @Override
    public boolean onClose() {
        FavoritesFragment fragment = (FavoritesFragment) target;
        Menu menu = (Menu) argument;
        fragment.setOtherItemsVisible(menu, fragment.searchMenuItem, true);
        return false;
    }

    //===== Implementation of CriticalSection =====
    /**
     * Runs the uploader step for the stored transport context.
     *
     * @return The result of the uploader step.
     */
    @Override
    public Object execute() {
        // target must be an Uploader and argument a TransportContext. The uploader's own steps
        // are private, so its public upload-and-update step runs them.
        return ((Uploader) target).logAndUpdateState((TransportContext) argument, 0);
    }

    // =====Implementation of Event=====
    /**
     * Forwards the stored event data to the given listener.
     *
     * @param listener The listener to notify.
     */
    @Override
    public void invoke(Object listener) {
        // Every type other than 3, 4 and 5 takes the PlaybackParameters path, so argument must
        // match the type given.
        switch (eventType) {
            case 3:
                ((AnalyticsListener) listener).onPlayerError((AnalyticsListener.EventTime) target, (PlaybackException) argument);
                break;
            case 5:
                ((AnalyticsListener) listener).onDownstreamFormatChanged((AnalyticsListener.EventTime) target, (MediaLoadData) argument);
                break;
            case 4:
                ((AnalyticsListener) listener).onTracksChanged((AnalyticsListener.EventTime) target, (Tracks) argument);
                break;
            default:
                ((AnalyticsListener) listener).onPlaybackParametersChanged((AnalyticsListener.EventTime) target, (PlaybackParameters) argument);
                break;
        }
    }

}
