/*
 * Saves one bitmap under an anime id and image type, and the mode picks whose storage is used: 0
 * reads target as an AnimeDetailFragment, and any other value reads it as an ImageLoadCallback and
 * goes through its holder.
 */
package app.ui3;

import android.graphics.Bitmap;

public final class BitmapPostTask implements Runnable {

    public final int mode;
    public final Object target;
    public final int animeId;

    public final Bitmap bitmap;

    public final int imageType;

    public BitmapPostTask(Object target, int animeId, Bitmap bitmap, int imageType, int mode) {
        this.mode = mode;
        this.target = target;
        this.animeId = animeId;
        this.bitmap = bitmap;
        this.imageType = imageType;
    }

    @Override
    public void run() {
        // A mode that does not match the target's real type throws ClassCastException when the
        // task runs. Both paths pass an empty string and false to saveImage.
        switch(this.mode){
            default:
                ((ImageLoadCallback) this.target).holder.storage.saveImage(this.animeId, this.bitmap, this.imageType, "", false);
                return;
            case 0:
                ((AnimeDetailFragment) this.target).storage.saveImage(this.animeId, this.bitmap, this.imageType, "", false);
        }
    }
}
