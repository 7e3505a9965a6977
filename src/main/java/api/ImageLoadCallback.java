/*
 * Receives the result of one image download started by an ImageLoadTask and records a success or
 * failure against that task's server. On success it puts the bitmap into the owning
 * AnimeDetailFragment's views and then passes it to a BitmapPostTask on a new thread.
 */
package api;

import android.graphics.Bitmap;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;

import app.ui3.AnimeDetailFragment;
import app.ui3.BitmapPostTask;

import errors.RequestError;

import listeners.BitmapListener;

public final class ImageLoadCallback implements BitmapListener {

	public final ImageLoadTask owner;

	@Override
	public final void onError(RequestError error) {
		ImageLoadTask.updateStatus(owner, false);
	}

	@Override
	public final void onResponse(Bitmap bitmap) {
		ImageLoadTask.updateStatus(owner, true);
		ImageLoadTask imageLoad = owner;
		final int imagePos = imageLoad.index;
		// The task's callback must be an AnimeDetailFragment, or this cast throws and the catch
		// below drops the image.
		final AnimeDetailFragment fragment = (AnimeDetailFragment) imageLoad.callback;

        try {
			if (fragment.getActivity() != null) {
				int id = fragment.animeId;
				int kind;
				// position 0 is the main image, 2 the prequel and anything else the sequel
				if (imagePos == 0) {
					// The parallax header is set only when helper.isTelevision() is false, and a
					// null bitmap falls back to the folder icon there; the prequel and sequel
					// icons take the bitmap as it is.
					if (!fragment.helper.isTelevision()) {
						MainActivity activity = (MainActivity) fragment.getActivity();
						if (bitmap != null) {
							activity.parallaxImage.setImageBitmap(bitmap);
						} else {
							activity.parallaxImage.setImageResource(R.drawable.anime_folder_icon);
						}
					}
					kind = 2;
				} else {
					if (imagePos == 2) {
						id = fragment.prequelId;
						fragment.prequelIcon.setImageBitmap(bitmap);
					} else {
						id = fragment.sequelId;
						fragment.sequelIcon.setImageBitmap(bitmap);
					}
					kind = 1;
				}
				new Thread(new BitmapPostTask(fragment, id, bitmap, kind, 0)).start();
			}
        } catch (Exception exception2) {

        }
    }

	public ImageLoadCallback(ImageLoadTask imageLoadTask){
		super();
		this.owner = imageLoadTask;
	}

}
