/*
 * Saves episodes parsed from a JSON array into the default Realm database and reports progress to
 * the UI. Each saveJsonItem call parses one array entry into an Episode with Gson. It then runs a
 * transaction that records the episode and its watched state through the store, and posts a
 * progress update on the activity's UI thread. The constructor builds its own store from the given
 * context.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import app.ui.UiUpdateTask;

import app.episodes.AnimeStore;
import app.episodes.EpisodeWatchedUpdate;

import app.model.Episode;

import io.realm.Realm;

import org.json.JSONArray;

import callbacks.JsonCallback;

public final class JsonItemSaver {
    public final int startIndex;
    /**
     * Passed to every transaction together with the parsed episode.
     */
    public final int count;
    public final int offset;
    public final boolean showProgress;
    public final AnimeStore displayer;
    public final Activity activity;
    public final int limit;
    public final JsonCallback callback;
    public JSONArray jsonArray;

    public JsonItemSaver(final Activity activity, final int startIndex, final int count, final boolean showProgress, final int offset, final int limit, final JSONArray jsonArray, final Context context, final JsonCallback callback) {
        this.startIndex = startIndex;
        this.count = count;
        this.jsonArray = jsonArray;
        this.showProgress = showProgress;
        this.activity = activity;
        this.limit = limit;
        this.offset = offset;
        this.callback = callback;
        this.displayer = new AnimeStore(context);
    }

    /**
     * A watchedFlag of 0 means not watched and any other value means watched. progress is only
     * forwarded to the UI task.
     */
    public final void saveJsonItem(final int index, final int progress, final int watchedFlag) {
        final Gson gson = new Gson();
        try {
            // The progress update is posted only after the item has been saved.
            final Episode episode = gson.fromJson(String.valueOf(this.jsonArray.getJSONObject(index)), Episode.class);
            // A bad index or malformed JSON throws and is logged below, and that item is
            // skipped.
            boolean watched = true;
            if (watchedFlag == 0) {
                watched = false;
            }
            // try-with-resources closes this thread's Realm instance after the transaction, even
            // when the transaction throws.
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(new EpisodeWatchedUpdate(displayer, episode, count, watched));
            }
            this.activity.runOnUiThread(new UiUpdateTask(this, progress, 1));
        }
        catch (Exception ex) {
            Log.e("JsonItemSaver", "Failed to save item " + index, ex);
        }
    }
}
