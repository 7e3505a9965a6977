/*
 * Applies a loaded image, or falls back when no bitmap arrived. A non-null bitmap is shown and
 * imageMode is set to -1. Without a bitmap, imageMode 0 goes to loadFallbackImage, and any other
 * mode retries through loadImageWithFallback with the stored count and flag.
 */
package app.ui3;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ImageLoadTask implements Runnable {
    public final AnimeDetailFragment fragment;
    public final Bitmap bitmap;
    public final ImageView target;
    public final int position;
    public final String url;
    public final int count;
    public final boolean flag;

    public ImageLoadTask(AnimeDetailFragment fragment, Bitmap bitmap, ImageView target, int position, String url, int count, boolean flag) {
        this.fragment = fragment;
        this.bitmap = bitmap;
        this.target = target;
        this.position = position;
        this.url = url;
        this.count = count;
        this.flag = flag;
    }

    @Override
    public final void run() {
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
            fragment.imageMode = -1;
        } else if (fragment.imageMode == 0) {
            fragment.loadFallbackImage(target, position, url);
        } else {
            fragment.loadImageWithFallback(count, position, target, url, flag);
        }
    }
}
