/*
 * Applies the result of a stored-bitmap lookup on the main thread. Kind 0 serves DirectoryAdapter
 * and any other kind serves RecentAdapter. On a hit it stores the bitmap on the item at that
 * position, shows it, marks the item as loaded and sets the adapter's mode to -1. On a miss, mode
 * 0 calls the adapter's loadImage or loadFolderImage, and any other mode calls its Picasso-style
 * loader with the URL.
 */
package app.ui;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AnimeEntry;
import app.model.DirectoryItem;

public final class ImageApplyTask implements Runnable {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final Bitmap bitmap;
    public final int position;
    public final RecyclerView.ViewHolder holder;
    public final String imageUrl;
    public final boolean fromExtra;
    public final Object extra;

    /**
     * extra is a DirectoryItem for kind 0 and an AnimeEntry otherwise. It is passed only to the
     * fallback loaders.
     */
    public ImageApplyTask(RecyclerView.Adapter adapter, Bitmap bitmap, int position, RecyclerView.ViewHolder holder, String imageUrl, boolean fromExtra, Object extra, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.bitmap = bitmap;
        this.position = position;
        this.holder = holder;
        this.imageUrl = imageUrl;
        this.fromExtra = fromExtra;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        int anime;
        String imageUrl;
        boolean fromExtra;
        switch (this.kind) {
            case 0:
                DirectoryAdapter directoryAdapter = ((DirectoryAdapter)this.adapter);
                bitmap = this.bitmap;
                anime = this.position;
                DirectoryAdapter.DirectoryViewHolder directoryHolder = (DirectoryAdapter.DirectoryViewHolder)this.holder;
                imageUrl = this.imageUrl;
                fromExtra = this.fromExtra;
                DirectoryItem item = (DirectoryItem)this.extra;
                // A hit stores the bitmap on the item, so later binds reuse it without another
                // lookup.
                if (bitmap != null) {
                    directoryAdapter.items.get(anime).setImage(bitmap);
                    directoryHolder.image.setImageBitmap(bitmap);
                    directoryAdapter.items.get(anime).setRecorrido_img(true);
                    // From here on, a miss handled by this task takes the else branch until the
                    // adapter resets loadMode.
                    directoryAdapter.loadMode = -1;
                } else {
                    if (directoryAdapter.loadMode == 0) {
                        // Mode 0 uses the adapter's own request loader. Any other mode, including
                        // -1, goes to loadWithPicasso.
                        directoryAdapter.loadImage(anime, directoryHolder, imageUrl, fromExtra);
                    } else {
                        directoryAdapter.loadWithPicasso(directoryHolder, imageUrl, fromExtra, item);
                    }
                }
                break;
            // Any kind other than 0 is treated as RecentAdapter.
            default:
                RecentAdapter recentAdapter = ((RecentAdapter)this.adapter);
                bitmap = this.bitmap;
                anime = this.position;
                RecentAdapter.RecentViewHolder recentHolder = ((RecentAdapter.RecentViewHolder)this.holder);
                imageUrl = this.imageUrl;
                fromExtra = this.fromExtra;
                AnimeEntry entry = (AnimeEntry)this.extra;
                if (bitmap != null) {
                    recentAdapter.items.get(anime).setImage(bitmap);
                    recentHolder.thumbView.setImageBitmap(bitmap);
                    recentAdapter.items.get(anime).setRecorrido_img(true);
                    recentAdapter.imageMode = -1;
                } else {
                    if (recentAdapter.imageMode == 0) {
                        // loadFolderImage receives no URL or entry, only the position and holder.
                        recentAdapter.loadFolderImage(anime, recentHolder);
                    } else {
                        recentAdapter.loadImage(recentHolder, imageUrl, fromExtra, entry);
                    }
                }

        }
    }
}
