/*
 * Picasso callback that copies a loaded episode thumbnail into its EpisodeItem as a bitmap and
 * marks it visited. For at most four loads per adapter, counted in owner.loadCount, it starts
 * TaskRunnable kind 1 keyed by the item's aid on a new thread, and that task saves the bitmap
 * through owner.colorHelper.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Callback;

import app.model.EpisodeItem;

public final class LastSeenThumbnailCallback implements Callback {
    public final LastSeenAdapter                     owner;
    public final LastSeenAdapter.LastSeenViewHolder  holder;
    public final EpisodeItem                         item;

    public LastSeenThumbnailCallback(
            LastSeenAdapter adapter, LastSeenAdapter.LastSeenViewHolder vh, EpisodeItem episodeItem) {
        this.owner = adapter;
        this.holder = vh;
        this.item = episodeItem;
    }

    @Override
    public final void onSuccess() {
        // Any exception during conversion or task start is swallowed, leaving the item as it was.
        try {
            Drawable drawable = this.holder.image.getDrawable();
            Bitmap   bitmap = this.owner.cardStyler.drawableToBitmap(drawable);
            if (bitmap != null && !bitmap.isRecycled()) {
                this.item.setImage(bitmap);
                this.item.setRecorrido(true);
                if (this.owner.items != null && this.owner.items.size() > 0) {
                    this.item.setImage(bitmap);
                    if (this.owner.loadCount < 4) {
                        int aid = this.item.getAid();
                        new Thread(new TaskRunnable(this,aid,bitmap,1)).start();
                        this.owner.loadCount += 1;
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * A failed load leaves the item unchanged.
     */
    @Override
    public final void onError(Exception error) {
    }
}
