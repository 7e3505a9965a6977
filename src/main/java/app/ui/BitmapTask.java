/*
 * Runs one deferred call chosen by kind. Kind 0 saves a directory image through DirectoryAdapter's
 * searchState. Kind 1 saves a thumbnail through the ThumbnailCallback adapter's helper. Kind 2
 * forwards a session-acquired event to an ExoPlayer DrmSessionEventListener. The fields are
 * untyped so all three kinds can share them, and run casts them back for each kind.
 */
package app.ui;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;

public final class BitmapTask implements Runnable {

    public final Object target;
    public final int position;
    public final Object payload;
    /**
     * Supplied by the caller for kinds 0 and 1; fixed at 2 by the DRM constructor.
     */
    public final int kind;

    /**
     * Kind 0 needs an DirectoryImageLoadCallback target and kind 1 a ThumbnailCallback, each with a
     * Bitmap. Any other kind runs the DRM branch, whose casts these arguments do not match.
     */
    public BitmapTask(Object target, int position, Bitmap payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                DirectoryImageLoadCallback callback = (DirectoryImageLoadCallback)this.target;
                Bitmap bitmap = (Bitmap)this.payload;

                // Kind 0 passes 1 as the third argument and kind 1 passes 3; both pass an empty
                // string and false.
                callback.owner.searchState.saveImage(position, bitmap, 1, "", false);
                return;

            }
            case 1: {
                ThumbnailCallback callback = (ThumbnailCallback)this.target;
                Bitmap bitmap = (Bitmap)this.payload;

                callback.adapter.helper.saveImage(position, bitmap, 3, "", false);
                return;

            }
            default: {
                DrmSessionEventListener.EventDispatcher dispatcher = (DrmSessionEventListener.EventDispatcher)this.target;
                DrmSessionEventListener listener = (DrmSessionEventListener)this.payload;
                // For kind 2, position carries the state value handed to onDrmSessionAcquired as
                // its last argument, not a list index.
                int event = this.position;

                listener.onDrmSessionAcquired(dispatcher.windowIndex, dispatcher.mediaPeriodId, event);
            }
        }
    }

    /**
     * Puts the event value in position and the listener in payload, so run's default branch can
     * unpack them.
     */
    public BitmapTask(DrmSessionEventListener.EventDispatcher dispatcher, DrmSessionEventListener listener, int event) {
        this.kind = 2;
        this.target = dispatcher;
        this.payload = listener;
        this.position = event;
    }
}
