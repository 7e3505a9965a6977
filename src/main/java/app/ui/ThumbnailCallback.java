/*
 * After Picasso fills a recent-item thumbnail, copies the displayed image into the item as a
 * bitmap. For the adapter's first few loads, it also hands the bitmap to a BitmapTask on a new
 * thread.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Callback;

import app.model.AnimeEntry;

public final class ThumbnailCallback implements Callback {
    public final RecentAdapter adapter;
    public final RecentAdapter.RecentViewHolder holder;
    public final AnimeEntry item;

    public ThumbnailCallback(RecentAdapter adapter, RecentAdapter.RecentViewHolder holder, AnimeEntry item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onSuccess() {
        try {
            final Drawable drawable = holder.thumbView.getDrawable();
            final Bitmap bitmap = adapter.styler.drawableToBitmap(drawable);
            // A null or recycled bitmap stops here, so the item keeps its previous image.
            if (bitmap != null && !bitmap.isRecycled()) {
                item.setImage(bitmap);
                item.setRecorrido_img(true);
                if (adapter.items != null && adapter.items.size() > 0) {
                    item.setImage(bitmap);
                    // loadedCount caps the background tasks: starting from 0, the first four
                    // successes each start one thread, and later ones only update the item.
                    if (adapter.loadedCount < 4) {
                        final int id = item.getId();
                        new Thread(new BitmapTask(this, id, bitmap, 1)).start();
                        adapter.loadedCount++;
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onError(Exception e) {

    }
}
