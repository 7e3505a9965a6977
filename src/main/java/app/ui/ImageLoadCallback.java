/*
 * Picasso callback for AnimeAdapter's network retry. On success it reads the shown image back out
 * of the ImageView as a bitmap, stores it on the item and marks the item as loaded. While the
 * adapter's loadCount is below 4, it also writes the bitmap to AnimeStore on a new thread through
 * ResultTask kind 1.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Callback;

import java.util.List;

import app.model.FeaturedItem;

public final class ImageLoadCallback implements Callback {
    public final AnimeAdapter adapter;
    public final AnimeAdapter.AnimeViewHolder viewHolder;
    public final FeaturedItem item;

    public ImageLoadCallback(AnimeAdapter adapter, AnimeAdapter.AnimeViewHolder viewHolder, FeaturedItem item) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.item = item;
    }

    @Override
    public final void onSuccess() {
        try {
            // Picasso's Callback does not hand over the bitmap, so it is read back from the view
            // it was drawn into.
            Drawable drawable = this.viewHolder.imageView.getDrawable();
            Bitmap bitmap = this.adapter.displayHelper.drawableToBitmap(drawable);
            // A null or recycled bitmap is neither stored nor saved.
            if (bitmap != null && !bitmap.isRecycled()) {
                item.setImage(bitmap);
                item.setRecorrido_img(true);
                List<FeaturedItem> items;
                if ((items = this.adapter.items) != null && items.size() > 0) {
                    this.item.setImage(bitmap);
                    // loadCount is shared with loadImageFallback's onRequestDone. Once the count
                    // reaches 4 from either path, no further images are written to the store.
                    if (this.adapter.loadCount < 4) {
                        int id = this.item.getId();
                        (new Thread( new ResultTask(this, id, bitmap, 1))).start();
                         // Counted at start time, not when the background save finishes.
                         this.adapter.loadCount = 1+ this.adapter.loadCount;
                    }
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * On failure the error drawable set on the request stays, and the item remains unmarked.
     */
    @Override
    public final void onError(Exception e) {
    }
}
