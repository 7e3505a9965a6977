/*
 * Runs one of three background jobs, picked by kind, and passes each job's result to a Handler.
 * Kind 0 runs an EpisodeNavigationUpdate Realm transaction for one episode row, reads four result
 * values and posts a SeenUpdateTask. Kind 1 fills a recent entry's favorite and seen flags once,
 * through a ProgressUpdate transaction, then posts a TaskRunnable to redraw the row. Any other
 * kind hands its fields to Uploader.upload. The fields are typed Object and cast inside run, so
 * each caller must pass the types its kind expects.
 */
package app.ui;

import android.os.Handler;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;

import app.episodes.AnimeStore;
import app.episodes.EpisodeNavigationUpdate;
import app.episodes.ProgressUpdate;
import app.model.AnimeEntry;
import app.model.Episode;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class DispatchTask implements Runnable {
    /**
     * Chooses the branch in run: 0 for an episode row, 1 for a recent row, and any other value for
     * the uploader call.
     */
    public final int kind;
    /**
     * Holds the episode view holder for kind 0, the RecentAdapter for kind 1, and the Uploader for
     * other kinds.
     */
    public final Object owner;
    public final int position;
    public final Object callback;
    /**
     * Holds the Episode for kind 0, the RecentViewHolder for kind 1, and the TransportContext for
     * other kinds.
     */
    public final Object subject;
    /**
     * Only the RecentAdapter constructor sets this field, and kind 1 reads it, so a kind 1 task
     * needs that constructor.
     */
    public final AnimeEntry entry;

    /**
     * Leaves entry null, so this constructor fits kind 0 and the uploader kinds.
     */
    public DispatchTask(Object owner, Object subject, int position, Object callback, int kind) {
        this.kind = kind;
        this.entry = null;
        this.owner = owner;
        this.subject = subject;
        this.position = position;
        this.callback = callback;
    }

    public DispatchTask(RecentAdapter recentAdapter, int position, Handler handler, RecentAdapter.RecentViewHolder holder) {
        this.kind = 1;
        this.owner = recentAdapter;
        this.position = position;
        this.callback = handler;
        this.subject = holder;
        // The entry is taken at bind time, on the main thread, as the list may change before run.
        this.entry = recentAdapter.items.get(position);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                FlatEpisodeAdapter.EpisodeViewHolder episodeViewHolder = (FlatEpisodeAdapter.EpisodeViewHolder) this.owner;
                Episode episode = (Episode) this.subject;
                Handler handler = (Handler) this.callback;
                AnimeStore store = episodeViewHolder.adapter.store;
                int id = episode.getId();
                int gridCount = episodeViewHolder.adapter.spanCount;
                boolean keepSeen = episodeViewHolder.adapter.keepSeen;
                boolean compact = episodeViewHolder.adapter.compact;
                List<Episode> list = episodeViewHolder.adapter.episodes;
                // The transaction must leave a list of at least four values here: seen, showInfo,
                // askMarkPrevious and the episode index, in that order. Fewer values would make
                // the reads below fail.
                AtomicReference atomicReference = new AtomicReference(new ArrayList());
                // executeTransaction runs synchronously, so the result is ready once the try block
                // closes the Realm.
                try (Realm realm = Realm.getDefaultInstance()) {
                    realm.executeTransaction(new EpisodeNavigationUpdate(store, id, gridCount, keepSeen, episode, atomicReference, compact, position, list));
                }
                ArrayList result = (ArrayList) atomicReference.get();
                boolean seen = ((Boolean) result.get(0)).booleanValue();
                boolean showInfo = ((Boolean) result.get(1)).booleanValue();
                boolean askMarkPrevious = ((Boolean) result.get(2)).booleanValue();
                int episodeIndex = ((Integer) result.get(3)).intValue();
                // The view holder and episode are only touched inside the posted task, on the
                // handler's thread.
                handler.post(new SeenUpdateTask(episodeViewHolder, seen, episode, showInfo, askMarkPrevious, episodeIndex, position));
                return;
            }
            case 1: {
                RecentAdapter recentAdapter = (RecentAdapter) this.owner;
                Handler handler = (Handler) this.callback;
                RecentAdapter.RecentViewHolder recentViewHolder = (RecentAdapter.RecentViewHolder) this.subject;
                // The flag makes the Realm lookup run once per entry. Later binds of the same
                // entry skip straight to the redraw.
                if (!entry.isRecorrido_data()) {
                    AnimeStore animeStore = recentAdapter.helper;
                    AnimeEntry animeEntry = entry;
                    // Both flags start as false, so the entry gets false for any value the
                    // transaction does not set.
                    ArrayList flags = new ArrayList(Arrays.asList(new Boolean[]{Boolean.FALSE, Boolean.FALSE}));
                    try (Realm realm = Realm.getDefaultInstance()) {
                        realm.executeTransaction(new ProgressUpdate(animeStore, flags, animeEntry, 0));
                    }
                    // The flags are copied only if the list still has exactly two values. If the
                    // transaction resized it, they are dropped, but the entry is still marked as
                    // done.
                    if (flags.size() == 2) {
                        entry.setFavorite(((Boolean) flags.get(0)).booleanValue());
                        entry.setSeen(((Boolean) flags.get(1)).booleanValue());
                    }
                    entry.setRecorrido_data(true);
                }
                // Kind 2 of TaskRunnable gets the same position and holder that were captured at
                // bind time.
                handler.post(new TaskRunnable(recentAdapter, position, recentViewHolder, 2));
                return;
            }
            default:
                // Any kind other than 0 or 1 passes the four fields unchanged to Uploader.upload.
                ((Uploader) this.owner).upload((TransportContext) this.subject, this.position, (Runnable) this.callback);
                return;
        }
    }
}
