/*
 * Reads one stored bitmap for an anime id and image type from the fragment's storage on whatever
 * thread runs this task. It then posts an ImageLoadTask to the given handler, so the view update
 * runs on the handler's thread. That task gets the bitmap along with the target view, slot, url
 * and adult flag.
 */
package app.ui3;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

public final class BitmapLoadTask implements Runnable {

    public final AnimeDetailFragment fragment;

    public final int animeId;

    public final int imageType;
    public final boolean isAdult;
    public final Handler handler;

    public final ImageView imageView;

    public final int slot;

    public final String url;

    public BitmapLoadTask(AnimeDetailFragment animeDetailFragment, int animeId, int imageType, Handler handler, ImageView imageView, int slot, String url, boolean isAdult) {
        this.fragment = animeDetailFragment;
        this.animeId = animeId;
        this.imageType = imageType;
        this.handler = handler;
        this.imageView = imageView;
        this.slot = slot;
        this.url = url;
        this.isAdult = isAdult;
    }

    @Override
    public void run() {
        AnimeDetailFragment animeDetailFragment = this.fragment;
        int id = this.animeId;
        int type = this.imageType;
        Bitmap b = animeDetailFragment.storage.getBitmap(id, type);
        // The post happens whatever getBitmap returned, so the handler side always receives the
        // url alongside the bitmap.
        handler.post(new ImageLoadTask(animeDetailFragment, b, imageView, slot, url, id, isAdult));
    }
}
