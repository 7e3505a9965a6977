package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.Collections;

/**
 * What run() does depends on kind. Kind 0 saves a DirectoryAdapter's items and then posts to the
 * Handler. Kind 1 stores a bitmap in the image cache. Any other value does nothing: the ExoPlayer
 * ListenerSet dispatch merged in here stays in that library, which runs it itself.
 */
public final class ResultTask implements Runnable {
    public final int kind;
    public final Object payload;
    public final int position;
    public final Object extra;

    public ResultTask(Object payload, int position, Object extra, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.position = position;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DirectoryAdapter adapter = (DirectoryAdapter) this.payload;
                Handler handler = (Handler) this.extra;
                // The save runs on this thread before the post is queued.
                adapter.searchState.saveEntries(Collections.singletonList(adapter.items), 2,
                        position);
                // The rows are then rebound on the handler's thread.
                handler.post(adapter::notifyDataSetChanged);
                return;
            case 1:
                ImageLoadCallback callback = (ImageLoadCallback) this.payload;
                // For kind 1 the position field carries the item id, not a list position, because
                // ImageLoadCallback passes getId() there.
                int anime = this.position;
                Bitmap bitmap = (Bitmap) this.extra;
                callback.adapter.imageCache.saveImage(anime, bitmap, 1, "", false);
                return;
            default:
                return;
        }
    }
}
