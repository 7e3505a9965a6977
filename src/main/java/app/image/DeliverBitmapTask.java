/*
 * Runnable that hands a finished bitmap to the store, passing the position, the request's flags,
 * the cache key and whether the bitmap came from cache. All values are captured in final fields
 * when the task is built and are read only when it runs.
 */
package app.image;

import android.graphics.Bitmap;

import app.episodes.AnimeStore;

public final class DeliverBitmapTask implements Runnable {
    public final AnimeStore displayer;
    public final int position;
    public final ImageRequest request;
    public final Bitmap bitmap;
    public final boolean fromCache;
    public final String key;

    public DeliverBitmapTask(final ImageRequest request, final AnimeStore animeStore, final int position, final Bitmap bitmap, final String key, final boolean fromCache) {
        this.request = request;
        this.displayer = animeStore;
        this.position = position;
        this.bitmap = bitmap;
        this.key = key;
        this.fromCache = fromCache;
    }

    @Override
    public final void run() {
        // request must be non-null, because its flags are read here.
        displayer.saveImage(position, bitmap, request.flags, key, fromCache);
    }
}
