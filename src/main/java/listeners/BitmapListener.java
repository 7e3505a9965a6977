package listeners;

import android.graphics.Bitmap;

import errors.RequestError;

/**
 * Told, on the main thread, of a downloaded image or of the download's failure.
 */
public interface BitmapListener {
    void onResponse(Bitmap bitmap);

    void onError(RequestError error);
}
