/*
 * After Picasso loads an image into the view, copies the view's drawable into a bitmap and hands
 * it to a BitmapPostTask, tagged with the request id, on a new thread.
 */
package app.ui3;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

public final class ImageLoadCallback implements Callback {
    public final int type;
    public final int requestId;
    public final AnimeDetailFragment holder;
    public final ImageView imageView;

    public ImageLoadCallback(AnimeDetailFragment activity, ImageView imageView, int type, int requestId) {
        this.holder = activity;
        this.imageView = imageView;
        this.type = type;
        this.requestId = requestId;
    }

    @Override
    public void onSuccess() {
        try {

            Drawable drawable = imageView.getDrawable();
            Bitmap original = holder.helper.drawableToBitmap(drawable);
            // A null or recycled bitmap starts no task.
            if (original != null && !original.isRecycled()) {
                int type;
                // Type 0 becomes 2 and every other type becomes 1 for the task.
                if (this.type == 0) {
                    type = 2;
                } else {
                    type = 1;
                }

                BitmapPostTask task = new BitmapPostTask(this, requestId, original, type, 1);
                new Thread(task).start();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Load failures start no task.
     */
    @Override
    public void onError(Exception e) {

    }
}
