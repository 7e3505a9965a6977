package app.callbacks;

import android.graphics.Bitmap;

/**
 * Told by an ImageRequest when it starts loading and which bitmap it got (null for the
 * placeholder).
 */
public interface BitmapListener {
    void onBitmap(Bitmap bitmap);

    void onRequestDone();
}
