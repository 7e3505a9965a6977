/*
 * Applies stored status flags to the detail icons and, when flag is set, starts loading episode
 * results on a worker thread. The list's first element is the Boolean passed first to
 * updateStatusIcons; it is removed, so the caller's list changes and only the flags remain. When
 * parentTitle is non-empty, it is parsed as JSON: its episodes array becomes pictureJson, and its
 * anime object is passed with the episode count to ResultLoaderTask, together with a Handler on
 * the main looper.
 */
package app.ui3;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class DetailStateTask implements Runnable {
    public final AnimeDetailFragment fragment;
    public final ArrayList list;
    public final boolean flag;

    public DetailStateTask(AnimeDetailFragment fragment, ArrayList list, boolean flag) {
        this.fragment = fragment;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public final void run() {
        boolean finalFlag = (Boolean) list.get(0);
        list.remove(0);
        fragment.updateStatusIcons(finalFlag, list, 0);

        if (flag) {
            fragment.aleatoryOneText.setText(fragment.aleatoryIds.get(1));
            fragment.aleatoryTwoText.setText(fragment.aleatoryIds.get(4));
            try {
                JSONObject jsonObject, episodesJson;
                // This is a one-element array so the count can be handed to the loader task by
                // reference.
                int[] episodeCount = new int[]{0};
                boolean hasJson = !TextUtils.isEmpty(fragment.parentTitle);
                if (hasJson) {
                    jsonObject = new JSONObject(fragment.parentTitle);
                    fragment.pictureJson = jsonObject.getJSONArray("episodes");
                    episodeCount[0] = fragment.pictureJson.length();
                    JSONObject animeJson = new JSONObject(jsonObject.get("anime").toString());
                    episodesJson = animeJson;
                } else {
                    episodesJson = null;
                }
                // A fresh single-thread executor is created on each run. Calling shutdown right
                // after execute lets the queued task finish but accepts no more work. A JSON error
                // skips starting the loader entirely.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                executor.execute(new ResultLoaderTask(fragment, episodeCount, hasJson, episodesJson, handler));
                executor.shutdown();
            } catch (Exception e2) {

            }
        }
    }
}
