/*
 * Two roles are chosen by kind. Kind 0, built for DirectoryAdapter, runs on a worker thread: it
 * reads a bitmap from searchState by item id and posts an ImageApplyTask of kind 0 to the handler.
 * Kind 1, built for AnimeAdapter, runs on the main thread with the bitmap already looked up. On a
 * hit it stores, shows and marks the image and sets loadMode to -1. On a miss it calls
 * loadImageFallback for mode 0 and Picasso for other modes. The fields change type by kind: holder
 * is the Bitmap or the DirectoryItem, viewHolder the AnimeViewHolder or the Handler, and item the
 * FeaturedItem or the DirectoryViewHolder.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import app.model.DirectoryItem;
import app.model.FeaturedItem;

public final class ImageUpdateTask implements Runnable {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final Object holder;
    public final int position;
    public final Object viewHolder;
    public final String imageUrl;
    public final boolean fromExtra;
    public final Object item;

    public ImageUpdateTask(AnimeAdapter adapter, Bitmap bitmap, int position, AnimeAdapter.AnimeViewHolder viewHolder, String imageUrl, boolean fromExtra, FeaturedItem item) {
        // This is the AnimeAdapter form, and it takes kind 1.
        this.kind = 1;
        this.adapter = adapter;
        this.holder = bitmap;
        this.position = position;
        this.viewHolder = viewHolder;
        this.imageUrl = imageUrl;
        this.fromExtra = fromExtra;
        this.item = item;
    }

    /**
     * The DirectoryAdapter form, kind 0, stores the handler in viewHolder and the view holder in
     * item.
     */
    public ImageUpdateTask(DirectoryAdapter adapter, DirectoryItem item, Handler handler, int position, DirectoryAdapter.DirectoryViewHolder holder, String imageUrl, boolean fromExtra) {
        this.kind = 0;
        this.adapter = adapter;
        this.holder = item;
        this.viewHolder = handler;
        this.position = position;
        this.item = holder;
        this.imageUrl = imageUrl;
        this.fromExtra = fromExtra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DirectoryAdapter adapter = (DirectoryAdapter) this.adapter;
                DirectoryItem item = (DirectoryItem) this.holder;
                Handler handler = (Handler) this.viewHolder;
                int anime = this.position;
                DirectoryAdapter.DirectoryViewHolder holder = (DirectoryAdapter.DirectoryViewHolder) this.item;
                String animeUrl = this.imageUrl;
                boolean fromCover = this.fromExtra;
                Bitmap storedImage = (adapter.searchState).getBitmap(item.getId(), 1);
                // Kind 0 selects ImageApplyTask's DirectoryAdapter branch.
                ImageApplyTask applyTask = new ImageApplyTask(adapter, storedImage, anime, holder, animeUrl, fromCover, item, 0);
                handler.post(applyTask);
                break;
            default:
                AnimeAdapter animeAdapter = (AnimeAdapter) this.adapter;
                Bitmap bitmap = ((Bitmap)this.holder);
                int itemPosition = this.position;
                AnimeAdapter.AnimeViewHolder animeHolder = ((AnimeAdapter.AnimeViewHolder)this.viewHolder);
                String url = this.imageUrl;
                FeaturedItem featuredItem = ((FeaturedItem)this.item);
                if (bitmap != null) {
                    // The bitmap is stored through the list by position, so later binds of that
                    // row reuse it.
                    animeAdapter.items.get(itemPosition).setImage(bitmap);
                    animeHolder.imageView.setImageBitmap(bitmap);
                    (animeAdapter.items.get(itemPosition)).setRecorrido_img(true);
                    // ImageLoadCallback and the error path of loadImageWithPicasso see -1 until
                    // the next bind reloads the setting.
                    animeAdapter.loadMode = -1;
                } else {
                    // The mode is read when this task runs, not when the row was bound.
                    if (animeAdapter.loadMode == 0) {
                        animeAdapter.loadImageFallback(itemPosition, animeHolder, url, fromExtra);
                    } else {
                        animeAdapter.loadImageWithPicasso(animeHolder, url, fromExtra, featuredItem);
                    }
                }
        }
    }
}
