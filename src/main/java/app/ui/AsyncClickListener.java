/*
 * On click, moves episode-row work off the main thread. A fresh single-thread executor runs an
 * AsyncTaskRunnable of kind 1, which is its non-zero, View-based path. The runnable is given a
 * Handler on the main looper, so its result is posted back to the UI thread.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import aplicaciones.paleta.legionanimexs.models.EpisodeExpandable;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.holders.EpisodeCallback;

public final class AsyncClickListener implements View.OnClickListener {
    public final ExpandableEpisodeAdapter owner;
    public final EpisodeExpandable episode;
    public final EpisodeCallback callback;

    public AsyncClickListener(ExpandableEpisodeAdapter owner, EpisodeExpandable episode, EpisodeCallback callback) {
        this.owner = owner;
        this.episode = episode;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {

        // A null owner fails here, on the click thread, before any executor is created.
        Objects.requireNonNull(owner);
          final ExecutorService executorService = Executors.newSingleThreadExecutor();
          final Handler handler = new Handler(Looper.getMainLooper());
          // The clicked View is passed as the runnable's view field, which its non-zero path casts
          // back to View.
          executorService.execute(new AsyncTaskRunnable(owner, episode, handler, callback, view, 1));
          // Shutdown lets the single queued task finish but takes no new work, so each click gets
          // its own short-lived thread.
          executorService.shutdown();
    }
}
