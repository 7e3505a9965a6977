package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Callback;

import app.model.EmissionItem;

/**
 * Picasso callback for an emission cover. It copies the loaded drawable into the item as a bitmap
 * and starts TaskRunnable kind 0, keyed by the item's id, on a new thread. The owner's
 * loadCount limits this to four saves per adapter.
 */
public final class CoverCallback implements Callback {
    public final EmissionItem                item;
    public final EmissionAdapter               owner;
    public final EmissionAdapter.EmissionViewHolder holder;

    public CoverCallback(
    EmissionAdapter adapter, EmissionAdapter.EmissionViewHolder vh, EmissionItem emissionItem) {
        this.owner = adapter;
        this.holder = vh;
        this.item = emissionItem;
    }

    @Override
    public final void onSuccess() {
        try {
            Drawable drawable = holder.image.getDrawable();
            Bitmap bitmap = owner.cardStyler.drawableToBitmap(drawable);
            if (bitmap != null && !bitmap.isRecycled()) {
                item.setImage(bitmap);
                item.setRecorrido_img(true);
                if (owner.items != null && owner.items.size() > 0) {
                    item.setImage(bitmap);
                    if (owner.loadCount < 4) {
                        int positionSmile = item.getId();
                        Thread thread=new Thread(new TaskRunnable(this,positionSmile,bitmap,0));
                        thread.start();
                        owner.loadCount += 1;
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Load failures leave the item without an image.
     */
    @Override
    public final void onError(Exception error) {
    }
}
