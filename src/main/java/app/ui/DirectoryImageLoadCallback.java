/*
 * Picasso callback for one DirectoryAdapter row. Once Picasso has drawn into the row's image, it
 * reads the drawable back as a bitmap and caches it on the DirectoryItem. It can then start a
 * BitmapTask of kind 0 on a new thread, which saves the bitmap through the adapter's searchState.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Callback;

import java.util.List;

import app.model.DirectoryItem;

public final class DirectoryImageLoadCallback implements Callback {

    public final DirectoryAdapter.DirectoryViewHolder holder;
    public final DirectoryItem target;
    public final DirectoryAdapter owner;

    public DirectoryImageLoadCallback(DirectoryAdapter owner, DirectoryAdapter.DirectoryViewHolder holder, DirectoryItem target) {
        this.owner = owner;
        this.holder = holder;
        this.target = target;
    }
    @Override
    public void onSuccess() {
        try {
            Drawable drawable = this.holder.image.getDrawable();
            Bitmap bitmap = this.owner.viewHelper.drawableToBitmap(drawable);

            // A failed conversion or a recycled bitmap leaves the item untouched.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            this.target.setImage(bitmap);
            this.target.setRecorrido_img(true);

            List<DirectoryItem> items = this.owner.items;
            if ((items != null && items.size() > 0)) {
                this.target.setImage(bitmap);
                // owner.loadCount is shared by every callback of this adapter and rises by one for
                // each save started. Once it reaches 4, later items keep only the in-memory
                // bitmap.
                if (this.owner.loadCount < 4) {
                    // The item's id, not the adapter position, becomes the save's position
                    // argument.
                    int position = this.target.getId();
                    (new Thread(new BitmapTask(this, position, bitmap, 0))).start();
                    ++this.owner.loadCount;
                }
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Failure changes nothing; the item keeps any earlier image and flag.
     */
    @Override
    public void onError(Exception e) {
    }
}
