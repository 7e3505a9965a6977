/*
 * Runs on a worker thread: it reads a stored bitmap for one row and posts the step that applies it
 * to the handler's (main) thread. Kind 0, built for AnimeAdapter, looks the item id up in
 * imageCache with type 1 and posts an ImageUpdateTask. Any other kind, built for RecentAdapter,
 * looks the entry's anime id up in helper with type 3 and posts an ImageApplyTask of kind 1. The
 * RecentAdapter constructor stores the view holder in item and the entry in holder, so run reads
 * those two fields crosswise for that kind.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AnimeEntry;
import app.model.FeaturedItem;

public final class AnimeLoadTask implements Runnable {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final Object item;
    public final Handler updateHandler;
    public final int position;
    public final Object holder;
    public final String imageUrl;
    public final boolean fromExtra;

    /**
     * Kind 0, the AnimeAdapter form.
     */
    public AnimeLoadTask(AnimeAdapter adapter, FeaturedItem item, Handler updateHandler, int position, AnimeAdapter.AnimeViewHolder holder, String imageUrl, boolean fromExtra) {
        this.kind = 0;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.updateHandler = updateHandler;
        this.item = item;
        this.imageUrl = imageUrl;
        this.fromExtra = fromExtra;
    }

    /**
     * Kind 1, the RecentAdapter form, which swaps the holder and item fields.
     */
    public AnimeLoadTask(RecentAdapter adapter, int position, Handler updateHandler, RecentAdapter.RecentViewHolder holder, String imageUrl, boolean fromExtra, AnimeEntry anime) {
        this.kind = 1;
        this.adapter = adapter;
        this.position = position;
        this.updateHandler = updateHandler;
        this.item = holder;
        this.imageUrl = imageUrl;
        this.fromExtra = fromExtra;
        this.holder = anime;
    }

    @Override
    public final void run() {
        Handler handler;
        AnimeAdapter adapter;
        RecentAdapter recentAdapter;
        Bitmap storedImage, recentImage;
        ImageUpdateTask updateTask;
        ImageApplyTask applyTask;
        int anime;
        RecentAdapter.RecentViewHolder holder;
        String imageUrl;
        boolean fromExtra;
        AnimeEntry entry;
        switch (this.kind) {
            case 0:
                adapter = (AnimeAdapter) this.adapter;
                FeaturedItem item = (FeaturedItem) this.item;
                handler = this.updateHandler;
                anime = this.position;
                AnimeAdapter.AnimeViewHolder animeHolder =((AnimeAdapter.AnimeViewHolder)this.holder);
                imageUrl = this.imageUrl;
                fromExtra = this.fromExtra;
               // The result may be null. The posted ImageUpdateTask then falls back to a network
               // load.
               storedImage = (adapter.imageCache).getBitmap(item.getId(), 1);
                updateTask = new ImageUpdateTask(adapter, storedImage, anime, animeHolder, imageUrl, fromExtra, item);
                // Views may be touched only on the main thread, so the bitmap is applied through
                // the handler rather than here.
                handler.post(updateTask);
               break;
            default:
                recentAdapter = (RecentAdapter) this.adapter;
                anime = this.position;
                handler = this.updateHandler;
                holder = ((RecentAdapter.RecentViewHolder)this.item);
                imageUrl = this.imageUrl;
                fromExtra = this.fromExtra;
                entry = ((AnimeEntry)this.holder);
                // The id is read from the entry captured at bind time.
                recentImage = (recentAdapter.helper).getBitmap(entry.getAnimeId(), 3);
                // Kind 1 selects ImageApplyTask's RecentAdapter branch.
                applyTask = new ImageApplyTask(recentAdapter, recentImage, anime, holder, imageUrl, fromExtra, entry, 1);
                handler.post(applyTask);
        }
    }
}
